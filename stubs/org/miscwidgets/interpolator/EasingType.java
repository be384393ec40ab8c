/* Stand-in for the org.miscwidgets interpolators (outside library, not served): an easing curve given by its "in" half. */
package org.miscwidgets.interpolator;

import android.view.animation.Interpolator;

/**
 * Builds OUT by mirroring in, and INOUT from two halves.
 */
public abstract class EasingType implements Interpolator {
	public enum Type {
		IN, OUT, INOUT
	}

	private Type type;

	protected EasingType(Type type) {
		this.type = type;
	}

	protected abstract float in(float t);

	@Override
	public float getInterpolation(float t) {
		switch (type) {
		case IN:
			return in(t);
		case OUT:
			return 1 - in(1 - t);
		default:
			return t < 0.5f ? in(2 * t) / 2 : 1 - in(2 - 2 * t) / 2;
		}
	}
}
