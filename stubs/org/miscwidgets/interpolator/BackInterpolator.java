/* Stand-in for the org.miscwidgets back easing: overshoots by overshot before settling. */
package org.miscwidgets.interpolator;

/**
 * Back easing that overshoots by overshot.
 */
public class BackInterpolator extends EasingType {
	private float overshot;

	public BackInterpolator(Type type, float overshot) {
		super(type);
		this.overshot = overshot;
	}

	@Override
	protected float in(float t) {
		return t * t * ((overshot + 1) * t - overshot);
	}
}
