package jib.activities;

import jib.themes.ThemesNew;

/**
 * MActivity that keeps the screen immersive: status and navigation bars are hidden again each
 * time the activity resumes or gets the focus back.
 */
public class MActivityImmersive extends MActivity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
	}
}
