/* Stand-in for the org.miscwidgets exponential easing. */
package org.miscwidgets.interpolator;

/**
 * Exponential easing; zero at zero.
 */
public class ExpoInterpolator extends EasingType {
	public ExpoInterpolator(Type type) {
		super(type);
	}

	@Override
	protected float in(float t) {
		return t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
	}
}
