package jib.themes;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ResolutionNew
{
	public static int dpToPx(int sizeDp) 
	{
		// Uses horizontal dpi over 160. Example: xdpi 320 and 20 dp gives 40 px.
		return Math.round(Resources.getSystem().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT*sizeDp);
	}
}
