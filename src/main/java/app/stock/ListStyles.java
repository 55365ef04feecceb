/*
 * Resolves list row backgrounds and night colors once from a Context. Background resource ids come
 * from the theme's Editor styleable and colors from app resources, and backgroundForPosition
 * alternates the plain even and odd backgrounds.
 */
package app.stock;

import cz.quamefen.heliosmobile.R;
import androidx.core.content.ContextCompat;
import android.content.Context;

public final class ListStyles {
	public final int evenRowBackground;
	public final int oddRowBackground;
	public final int evenAltBackground;
	public final int oddAltBackground;
	public final int evenSecondAltBackground;
	public final int oddSecondAltBackground;
	public final int themeResource;
	
	public final int defaultColor;
	public final int nightColor;
	public final int alternateNightColor;
	public final int nightClosedColor;
	
	public ListStyles(final Context context) {
		// The TypedArray is read fully before recycle at the end of the constructor; any attribute
		// the theme does not set yields resource id 0.
		var atts = context.obtainStyledAttributes(R.styleable.Editor);
		evenRowBackground = atts.getResourceId(187, 0);
		oddRowBackground = atts.getResourceId(177, 0);
		evenAltBackground = atts.getResourceId(189, 0);
		oddAltBackground = atts.getResourceId(179, 0);
		evenSecondAltBackground = atts.getResourceId(188, 0);
		oddSecondAltBackground = atts.getResourceId(178, 0);
		themeResource = atts.getResourceId(191, 0);
		
		defaultColor = 0xff000000;
		nightColor = ContextCompat.getColor(context, R.color.colorNight);
		alternateNightColor = nightColor;
		nightClosedColor = ContextCompat.getColor(context, R.color.colorNightClosed);
		atts.recycle();
	}
	
	public final int backgroundForPosition(final int position) {
		// Position 4 gives evenRowBackground, position 7 oddRowBackground.
		return ((position % 2 == 0) ? evenRowBackground : oddRowBackground);
	}
}
