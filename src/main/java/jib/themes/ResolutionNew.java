package jib.themes;

import android.content.res.Resources;

public class ResolutionNew
{
	public static int dpToPx(int sizeDp) 
	{
		// Uses the logical density (densityDpi over 160). Example: density 2 and 20 dp gives 40 px.
		return Math.round(Resources.getSystem().getDisplayMetrics().density*sizeDp);
	}
}
