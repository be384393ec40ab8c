/*
 * Lets the user set two white channel levels, ww and cw, each from 0 to 255, and passes them to
 * the shared MyApplication through setWW. The colour wheel, two level seekbars, a brightness
 * seekbar, six preset buttons and on/off icons all write the same ww and cw fields. What the wheel
 * means depends on the mode in wwtype, which the four mode icons select. onCreate hands mHandler
 * to the application so posted messages can refresh the labels or pick random levels. The preset
 * check mark (hookVieww, clickNumw) is cleared by any manual adjustment.
 */
package com.qh.blelight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qh.gtimagiccct.R;
import com.qh.ui.RoundImageView;
import com.qh.ui.WWWheelView;

public class CCTAdjustActivity extends Activity {
	private DrawerLayout mDrawerLayout;
	private DrawerLayout mDrawerLayout2;
	private ExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private RelativeLayout	lRelativeLayout;

	public TextView tv_ww;
	public TextView tv_cw;

	public ImageView hookView;

	public ImageView ic_hook1_w;
	public ImageView ic_hook2_w;
	public ImageView ic_hook3_w;
	public ImageView ic_hook4_w;
	public ImageView ic_hook5_w;
	public ImageView ic_hook6_w;

	public RoundImageView img_color1_w;
	public RoundImageView img_color2_w;
	public RoundImageView img_color3_w;
	public RoundImageView img_color4_w;
	public RoundImageView img_color5_w;
	public RoundImageView img_color6_w;
	private SeekBar sb_ww;
	private SeekBar sb_cw;
	private SeekBar seekbar;

	public TextView tv_rcolor4;
	public TextView tv_rcolor5;
	public TextView tv_rcolor6;

	private Button btn_r;
	private Button btn_nn;
	private Button btn_o;

	private ImageView img_cct;
	private ImageView img_cw;
	private ImageView img_ww;
	private ImageView img_fun;

	private RelativeLayout rel_brightness;
	private ImageView img_list;

	public ImageView ic_wwopen;
	public ImageView ic_wwclose;

	private int len = 5;
	/**
	 * Mode selector: -1 until init sets it to 0. The mode icons set 0 (CCT blend on the wheel), 1
	 * (wheel drives ww only), 2 (wheel drives cw only) and 3 (function panel, wheel hidden).
	 */
	private int wwtype = -1;
	// 白白WW变量
	public int ww = 255;
	public int cw = 255;

	/**
	 * Brightness percentage taken from the brightness seekbar and applied with integer maths. For
	 * example, ww=200 and wwProgress=50 send 200*50/100=100; the stored ww stays 200, so repeated
	 * scaling does not compound.
	 */
	public int wwProgress = 100;

	private RelativeLayout rel_ww;
	public WWWheelView mWWWheelView;

	private RelativeLayout rel_ww_bg;
	private RelativeLayout rel_ww_fun;

	private RelativeLayout my_wheel1;

	public ImageView shouImg;
	public ImageView shouImgw;

	public Resources mResources;

	public Context context;

	public MyApplication mMyApplication;
	
	/**
	 * Eleven evenly spaced levels ending at 255 rather than 250; message 1 draws from them.
	 */
	private int[] wws = new int[] { 0, 25, 50, 75, 100, 125, 150, 175, 200,
			225, 255 };

	/**
	 * Runs on the main thread. Returning false lets Handler's own handleMessage run afterwards as
	 * well.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 re-applies the isAllOpen-dependent layout and labels.
				showall();
				break;
			case 1: {
				// Math.random() * wws.length truncates to an index from 0 to 10. The clamps keep the
				// index inside wws.
				int wi = (int) (Math.random() * wws.length);
				if (wi < 0) {
					wi = 0;
				}
				if (wi > wws.length - 1) {
					wi = wws.length - 1;
				}
				int ci = (int) (Math.random() * wws.length);
				if (ci < 0) {
					ci = 0;
				}
				if (ci > wws.length - 1) {
					ci = wws.length - 1;
				}
				// The two indices are drawn independently, so any of the 121 pairs can occur. The
				// pair is sent unscaled, ignoring wwProgress, and the labels show the raw values.
				ww = wws[wi];
				cw = wws[ci];
				mMyApplication.setWW(ww, cw);
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
			}
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 生成渐变色
	 * 
	 * @param s
	 *            开始色值
	 * @param d
	 *            结束色值
	 * @param p
	 *            百分比
	 */
	private int ave(int s, int d, float p) {
		// Linear interpolation between s and d, rounded to the nearest integer. For example, s=0,
		// d=255, p=0.5 gives 0+Math.round(127.5)=128; p=0 returns s and p=1 returns d.
		return s + Math.round(p * (d - s));
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cct);
		context = this;
		mMyApplication = ((MyApplication) getApplication());
		// Registers this activity's handler on the application, replacing any earlier one, so
		// messages posted there reach showall or the random-level branch here.
		mMyApplication.mHandler = mHandler;
		mResources = getResources();
		// init must run before setListeners, because every listener is attached to a view that
		// init looks up.
		init();
		setListeners();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back opens the home screen instead of finishing, so this activity and its levels stay
		// alive. Returning true consumes the key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 初始化
	 */
	public void init() {

		tv_ww = (TextView) findViewById(R.id.tv_ww);
		tv_cw = (TextView) findViewById(R.id.tv_cw);
		tv_rcolor4 = (TextView) findViewById(R.id.tv_rcolor4);
		tv_rcolor5 = (TextView) findViewById(R.id.tv_rcolor5);
		tv_rcolor6 = (TextView) findViewById(R.id.tv_rcolor6);


		// Starting in mode 0 matches the layout init leaves: function panel and on/off icons
		// hidden, wheel and brightness bar shown.
		wwtype = 0;
		img_cct = (ImageView) findViewById(R.id.img_cct);
		img_cw = (ImageView) findViewById(R.id.img_cw);
		img_ww = (ImageView) findViewById(R.id.img_ww);
		img_fun = (ImageView) findViewById(R.id.img_fun);

		mWWWheelView = (WWWheelView) findViewById(R.id.myww);
		rel_ww = (RelativeLayout) findViewById(R.id.rel_ww);
		my_wheel1 = (RelativeLayout) findViewById(R.id.my_wheel1);

		rel_ww_bg = (RelativeLayout) findViewById(R.id.rel_ww_bg);

		img_color1_w = (RoundImageView) findViewById(R.id.img_color1_w);
		img_color2_w = (RoundImageView) findViewById(R.id.img_color2_w);
		img_color3_w = (RoundImageView) findViewById(R.id.img_color3_w);
		img_color4_w = (RoundImageView) findViewById(R.id.img_color4_w);
		img_color5_w = (RoundImageView) findViewById(R.id.img_color5_w);
		img_color6_w = (RoundImageView) findViewById(R.id.img_color6_w);

		ic_hook1_w = (ImageView) findViewById(R.id.ic_hook1_w);
		ic_hook2_w = (ImageView) findViewById(R.id.ic_hook2_w);
		ic_hook3_w = (ImageView) findViewById(R.id.ic_hook3_w);
		ic_hook4_w = (ImageView) findViewById(R.id.ic_hook4_w);
		ic_hook5_w = (ImageView) findViewById(R.id.ic_hook5_w);
		ic_hook6_w = (ImageView) findViewById(R.id.ic_hook6_w);

		rel_brightness = (RelativeLayout) findViewById(R.id.rel_brightness);

		sb_ww = (SeekBar) findViewById(R.id.sb_ww);
		sb_cw = (SeekBar) findViewById(R.id.sb_cw);

		rel_ww_fun = (RelativeLayout) findViewById(R.id.rel_ww_fun);
		// Only mode 3 shows the function panel.
		rel_ww_fun.setVisibility(View.GONE);


		sb_ww.setVisibility(View.VISIBLE);
		sb_cw.setVisibility(View.VISIBLE);

		seekbar = (SeekBar) findViewById(R.id.seekbar);

		ic_wwclose = (ImageView) findViewById(R.id.ic_wwclose);
		ic_wwopen = (ImageView) findViewById(R.id.ic_wwopen);
		// The on/off icons appear only in modes 1 and 2.
		ic_wwclose.setVisibility(View.GONE);
		ic_wwopen.setVisibility(View.GONE);


	}

	/**
	 * 监听器
	 */
	public void setListeners() {
		img_color1_w.setOnClickListener(mywOnClickListener);
		img_color2_w.setOnClickListener(mywOnClickListener);
		img_color3_w.setOnClickListener(mywOnClickListener);
		img_color4_w.setOnClickListener(mywOnClickListener);
		img_color5_w.setOnClickListener(mywOnClickListener);
		img_color6_w.setOnClickListener(mywOnClickListener);


		
		// Called as the wheel moves. Labels update on every call, but setWW is sent only when
		// isStop is true, so a drag sends one value at release.
		mWWWheelView
				.setOnColorChangeInterface(new WWWheelView.WWChangeInterface() {

					@Override
					public void colorChange(int color, boolean isStop) {
						// Any manual adjustment drops the preset check mark and resets clickNumw,
						// so the next tap on that preset applies it again.
						if (hookVieww != null) {
							hookVieww.setVisibility(View.GONE);
							hookVieww = null;
							clickNumw = 0;
						}
						if (wwtype == 0) {
							// Mode 0 splits 255 between the channels. For example, color=200 gives
							// cw=200 and ww=55; with wwProgress=50 this sends 27 and 100, since
							// integer division truncates 55*50/100.
							cw = color;
							ww = 255 - cw;
							if (isStop) {
								mMyApplication.setWW(ww * wwProgress / 100, cw* wwProgress / 100);
								
							}
							 tv_ww.setText("ww=" + ww * wwProgress / 100); 
							 tv_cw.setText("cw=" + cw * wwProgress / 100);
						}
						
						if (wwtype == 1) {
							// Modes 1 and 2 zero the other channel and ignore wwProgress. In mode
							// 3 the wheel is invisible and no branch matches.
							ww = color;
							cw = 0;
							if (isStop) {
								mMyApplication.setWW(ww, cw);
								
							}
							 tv_ww.setText("ww=" + ww );
							 tv_cw.setText("cw=" + cw );
						}
						
						if (wwtype == 2) {
							cw =color;
							ww = 0;
							if (isStop) {
								mMyApplication.setWW(ww, cw);
								
							}
							 tv_ww.setText("ww=" + ww );
							 tv_cw.setText("cw=" + cw );
						}
					}

				});

		// Each mode icon swaps all four icon images so that only the chosen one shows its
		// highlighted drawable. It also sets which panels are visible.
		img_cct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wwtype = 0;
				img_cct.setImageResource(R.drawable.ic_suncct2);
				img_cw.setImageResource(R.drawable.ic_ww);
				img_ww.setImageResource(R.drawable.ic_cw);
				img_fun.setImageResource(R.drawable.ic_func);

				rel_ww_bg.setBackgroundResource(R.drawable.ic_cct);
				rel_ww_bg.setVisibility(View.VISIBLE);
				mWWWheelView.setVisibility(View.VISIBLE);
				rel_ww_fun.setVisibility(View.GONE);

				ic_wwclose.setVisibility(View.GONE);
				ic_wwopen.setVisibility(View.GONE);
				// The brightness bar is shown only in mode 0, the one mode whose wheel output it
				// scales.
				rel_brightness.setVisibility(View.VISIBLE);
			}
		});

		img_cw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wwtype = 1;
				img_cct.setImageResource(R.drawable.ic_suncct);
				img_cw.setImageResource(R.drawable.ic_ww2);
				img_ww.setImageResource(R.drawable.ic_cw);
				img_fun.setImageResource(R.drawable.ic_func);

				rel_ww_bg.setBackgroundResource(R.drawable.ic_sunww);
				rel_ww_bg.setVisibility(View.VISIBLE);
				mWWWheelView.setVisibility(View.VISIBLE);
				rel_ww_fun.setVisibility(View.GONE);

				ic_wwclose.setVisibility(View.VISIBLE);
				ic_wwopen.setVisibility(View.VISIBLE);
				rel_brightness.setVisibility(View.GONE);

			}
		});

		img_ww.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wwtype = 2;
				img_cct.setImageResource(R.drawable.ic_suncct);
				img_cw.setImageResource(R.drawable.ic_ww);
				img_ww.setImageResource(R.drawable.ic_cw2);
				img_fun.setImageResource(R.drawable.ic_func);
				rel_ww_bg.setBackgroundResource(R.drawable.ic_w);
				rel_ww_bg.setVisibility(View.VISIBLE);
				mWWWheelView.setVisibility(View.VISIBLE);
				rel_ww_fun.setVisibility(View.GONE);

				ic_wwclose.setVisibility(View.VISIBLE);
				ic_wwopen.setVisibility(View.VISIBLE);
				rel_brightness.setVisibility(View.GONE);
			}
		});

		img_fun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wwtype = 3;
				img_cct.setImageResource(R.drawable.ic_suncct);
				img_cw.setImageResource(R.drawable.ic_ww);
				img_ww.setImageResource(R.drawable.ic_cw);
				img_fun.setImageResource(R.drawable.ic_func2);


				rel_ww_bg.setVisibility(View.INVISIBLE);
				mWWWheelView.setVisibility(View.INVISIBLE);
				rel_ww_fun.setVisibility(View.VISIBLE);

				ic_wwclose.setVisibility(View.GONE);
				ic_wwopen.setVisibility(View.GONE);
				rel_brightness.setVisibility(View.GONE);
			}
		});

		// Dragging replaces ww and keeps the current cw. Both are sent unscaled on release.
		sb_ww.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mMyApplication.setWW(ww, cw);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				ww = progress;
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);

				if (hookVieww != null) {
					hookVieww.setVisibility(View.GONE);
					hookVieww = null;
					clickNumw = 0;
				}

			}
		});

		// Same as the ww seekbar, with the roles of the two channels swapped.
		sb_cw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mMyApplication.setWW(ww, cw);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				cw = progress;
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
				
				if (hookVieww != null) {
					hookVieww.setVisibility(View.GONE);
					hookVieww = null;
					clickNumw = 0;
				}
			}
		});

		// Turns both channels off, whatever the mode.
		ic_wwclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mMyApplication.setWW(0, 0);
				ww = 0;
				cw = 0;
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
			}
		});

		ic_wwopen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Restores full level on the channel the current mode controls and zeroes the
				// other. In any other mode the labels are only refreshed, but the icon is visible
				// only in modes 1 and 2.
				if (wwtype == 1) {
					mMyApplication.setWW(255, 0);
					ww = 255;
					cw = 0;
				} else if (wwtype == 2) {
					mMyApplication.setWW(0, 255);
					ww = 0;
					cw = 255;
				}
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
			}
		});

		// Only wwProgress changes here; ww and cw stay as they were. The scaled pair is sent on
		// release, so the values that reach the application match the labels.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mMyApplication.setWW(ww * wwProgress / 100, cw * wwProgress / 100);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				wwProgress = progress;
				tv_ww.setText("ww=" + ww * wwProgress / 100);
				tv_cw.setText("cw=" + cw * wwProgress / 100);

				if (hookVieww != null) {
					hookVieww.setVisibility(View.GONE);
					hookVieww = null;
					clickNumw = 0;
				}
			}
		});

	}

	/**
	 * Check-mark view of the preset applied last. The clearing code hides it and sets it to null.
	 */
	public ImageView hookVieww;
	private int clickNumw = 0;// 0：未选中，否则为选中视图的id

	/**
	 * Shared by all six preset buttons. Each preset sends its fixed pair at once, stores it in ww
	 * and cw without brightness scaling, and shows its own check mark.
	 */
	private View.OnClickListener mywOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the previous mark first so that only one mark is ever visible.
			if (hookVieww != null) {
				hookVieww.setVisibility(View.GONE);
			}
			// A second tap on the same preset only hides its mark and resets clickNumw. The levels
			// stay, nothing is sent, and hookVieww still refers to the hidden mark.
			if (clickNumw == v.getId()) {
				clickNumw = 0;
				return;
			}
			clickNumw = v.getId();
			switch (v.getId()) {

			case R.id.img_color1_w:
				hookVieww = ic_hook1_w;
				shouImgw = img_color1_w;
				mMyApplication.setWW(0,0);
				ww = 0;
				cw = 0;
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
				break;
			case R.id.img_color2_w:
				hookVieww = ic_hook2_w;
				shouImgw = img_color2_w;
				mMyApplication.setWW(255,0);
				ww = 255;
				cw = 0;
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
				break;
			case R.id.img_color3_w:
				hookVieww = ic_hook3_w;
				shouImgw = img_color3_w;
				mMyApplication.setWW(0,255);
				ww = 0;
				cw = 255;
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
				break;
			case R.id.img_color4_w:
				hookVieww = ic_hook4_w;
				shouImgw = img_color4_w;
				// Presets 4 to 6 depend on isAllOpen: they give 255, 128 and 64 on both channels
				// when it is set, and 128, 64 and 13 when it is not.
				if (mMyApplication.isAllOpen) {
					mMyApplication.setWW(255,255);
					ww = 255;
					cw = 255;
				}else{
					mMyApplication.setWW(128,128);
					ww = 128;
					cw = 128;
				}
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
				break;
			case R.id.img_color5_w:
				hookVieww = ic_hook5_w;
				shouImgw = img_color5_w;
				if (mMyApplication.isAllOpen) {
					mMyApplication.setWW(128,128);
					ww = 128;
					cw = 128;
				}else{
					mMyApplication.setWW(64,64);
					ww = 64;
					cw = 64;
				}
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
				break;
			case R.id.img_color6_w:
				hookVieww = ic_hook6_w;
				shouImgw = img_color6_w;
				if (mMyApplication.isAllOpen) {
					mMyApplication.setWW(64,64);
					ww = 64;
					cw = 64;
				}else{
					mMyApplication.setWW(13,13);
					ww = 13;
					cw = 13;
				}
				tv_ww.setText("ww=" + ww);
				tv_cw.setText("cw=" + cw);
				break;

			default:
				break;
			}
			// Shows the mark of the preset just chosen, as assigned in the matching case.
			hookVieww.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Updates the layout from isAllOpen. When set, it shows the function icon and the alternative
	 * labels for presets 4 to 6, matching the higher levels those presets send.
	 */
	public void showall() {
		if (mMyApplication.isAllOpen) {
			img_fun.setVisibility(View.VISIBLE);
			tv_rcolor4.setText("" + mResources.getString(R.string.rcolor41));
			tv_rcolor5.setText("" + mResources.getString(R.string.rcolor51));
			tv_rcolor6.setText("" + mResources.getString(R.string.rcolor61));
		} else {
			img_fun.setVisibility(View.GONE);
			tv_rcolor4.setText("" + mResources.getString(R.string.rcolor4));
			tv_rcolor5.setText("" + mResources.getString(R.string.rcolor5));
			tv_rcolor6.setText("" + mResources.getString(R.string.rcolor6));
			// Without isAllOpen the function icon is hidden, so if the function panel is open the
			// screen drops back to mode 0 exactly as a tap on the CCT icon would. Otherwise the
			// screen would be stuck in a mode it can no longer select.
			if (wwtype == 3 ) {
				wwtype=0;
				img_cct.setImageResource(R.drawable.ic_suncct2);
				img_cw.setImageResource(R.drawable.ic_ww);
				img_ww.setImageResource(R.drawable.ic_cw);
				img_fun.setImageResource(R.drawable.ic_func);

				rel_ww_bg.setBackgroundResource(R.drawable.ic_cct);
				rel_ww_bg.setVisibility(View.VISIBLE);
				mWWWheelView.setVisibility(View.VISIBLE);
				rel_ww_fun.setVisibility(View.GONE);

				ic_wwclose.setVisibility(View.GONE);
				ic_wwopen.setVisibility(View.GONE);
				rel_brightness.setVisibility(View.VISIBLE);
			}
		}
	}

}
