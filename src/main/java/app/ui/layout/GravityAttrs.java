package app.ui.layout;

/**
 * Style attribute arrays for reading gravity values.
 */
public abstract class GravityAttrs
{
	public static final int[] GRAVITY_ATTRS = {
		android.R.attr.gravity
	};

	public static final int[] LAYOUT_GRAVITY_ATTRS = {
		android.R.attr.layout_gravity
	};
}
