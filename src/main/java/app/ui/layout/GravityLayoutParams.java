/*
 * Margin layout parameters with an extra gravity field. All three constructors only forward to
 * ViewGroup.MarginLayoutParams, so gravity stays 0 until something assigns it.
 */
package app.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class GravityLayoutParams extends ViewGroup.MarginLayoutParams
{
	public int gravity;

	public GravityLayoutParams(final int width, final int height)
	{
		super(width, height);
	}

	public GravityLayoutParams(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GravityLayoutParams(final ViewGroup.LayoutParams source)
	{
		super(source);
	}
}
