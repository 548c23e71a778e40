/*
 * Applies window and screen settings to an activity: title removal, full screen window flags,
 * fixed orientation, action bar typeface, immersive system UI and brightness. Most helpers are
 * static and catch and log their own exceptions rather than throw. An instance only remembers the
 * activity's visibility value, captured by a task that the content view runs after construction.
 * Visibility values come from system UI flags on APIs that support them and from window attribute
 * flags otherwise, so the two kinds are not comparable.
 */
package jib.themes;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jib.utils.ApiTools;
import jib.utils.MyLog;
import jib.utils.UiThreadTools;
import jib.utils.listeners.ListenerOnUIThread;

public class ThemesNew 
{
    protected Activity mActivity;
	public static boolean AUTO_RESIZE_ICON_OR_LOGO = true;
	/**
	 * 56 dp in pixels, read once when the class loads; at density 2 it is 112, and the padding
	 * below is 112/3 = 37 by integer division.
	 */
	public static int ACTION_BAR_HEIGHT_PX = ResolutionNew.dpToPx(56);
	public static int ACTION_BAR_DEFAULT_ICON_PADDING = ACTION_BAR_HEIGHT_PX/3;
	/**
	 * Holds 0 until the posted task in the constructor runs.
	 */
	private int visibilityActivity;

	public ThemesNew(Activity act)
	{
		this.mActivity = act;
		MyLog.debug("================== Themes created ");
		// Posting to the content view defers the capture to the UI thread's queue instead of
		// reading visibility during construction.
		mActivity.getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable(){
			@Override
			public void run() {
				updateCurrentVisibilityActivity();
			}
		});
	}
	
	/**
	 * Returns the value captured by the last updateCurrentVisibilityActivity, or 0 if none has run
	 * yet.
	 */
	public int getVisibilityActivityAsCreated()
	{
		return visibilityActivity;
	}
	
	public void updateCurrentVisibilityActivity()
	{
		visibilityActivity = getCurrentVisibilityActivity();
		MyLog.debug("================== Themes updateCurrentVisibilityActivity - visibilityActivity : "+visibilityActivity);
	}
	
	public int getCurrentVisibilityActivity()
	{
		MyLog.debug("===================== Themes getCurrentVisibilityActivity getCurrentVisibility : "+getCurrentVisibility(mActivity));
		return getCurrentVisibility(mActivity);
	}
	
	/**
	 * Steps run in order, with title removal first, since requestWindowFeature has to come before
	 * content is set. Then come full screen, portrait if asked, and the typeface if a non-empty
	 * name is given. An exception in one step skips the steps after it, and a false portrait
	 * leaves the orientation as it is.
	 */
	public static void setScreenStyle(Activity activity, boolean fullscreen, boolean portrait, boolean actionBar, String typeface )
	{
		try
		{
			if(!actionBar)
			{
				setNoTitleActionBar(activity);
			}
			
			setFullScreen(activity, fullscreen); 
			
			if(portrait)
			{
				setOrientation(activity, true, false);
			}
			if(typeface != null && typeface.length()>0)
			{
				setActionBarTypeface(activity, typeface);
			}
		}
		catch(Exception e)
		{
			MyLog.error("=========== Themes setScreenStyle error : "+ e.toString());
		}
	
	}
	
	public static int setFullScreen(Activity activity, boolean fullscreen)
	{
		int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		try
		{
			if(fullscreen)
			{
				fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				// With a mask equal to the flag, setFlags turns on only that bit and leaves other
				// window flags unchanged.
				activity.getWindow().setFlags(fullScreenFlag ,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				fullScreenFlag = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
				activity.getWindow().setFlags(fullScreenFlag ,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
		catch(Exception e)
		{
			MyLog.error("=========== Themes setFullScreen error : "+ e.toString());
		}
		// Returns the window flag chosen, FLAG_FULLSCREEN or FLAG_FORCE_NOT_FULLSCREEN, even if
		// applying it threw.
		return fullScreenFlag;
	}
	
	/**
	 * vertical picks portrait or landscape, and inverse picks the reversed one of that pair; false
	 * and true give reverse landscape.
	 */
	public static void setOrientation(Activity activity, boolean vertical, boolean inverse)
	{
		int orientation;
		try
		{
			if(vertical)
			{

				if(inverse)
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				else
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			else
			{
				if(inverse)
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				else
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			activity.setRequestedOrientation(orientation);
		}
		catch(Exception e)
		{
			MyLog.error("=========== Themes setOrientation error : "+ e.toString());
		}
	}
	
	public static void setNoTitleActionBar(Activity activity)
	{
		try
		{
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		catch(Exception e)
		{
			MyLog.error("=========== Themes setNoTitleActionBar error : "+ e.toString());
		}
	}
	
	public static void setActionBarTypeface(Activity activity, String ttfFileNameInAssets)
	{
		try
		{
			// Looks up the framework's action bar title id by name. If it is absent the id is 0
			// and the view is null, and the resulting NullPointerException is caught and logged,
			// like a missing asset file.
			int actionBarTitle = activity.getResources().getIdentifier("action_bar_title", "id", "android");
			TextView actionBarTitleTextView = (TextView)activity.findViewById(actionBarTitle);
		    Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), ttfFileNameInAssets);
			actionBarTitleTextView.setTypeface(typeFace);
		}
		catch(Exception e)
		{
			MyLog.error("=========== Themes setActionBarTypeface error : "+ e.toString());
		}
	}
	
	public static void setFullScreenPortaitActionBar(Activity activity, boolean portrait, boolean actionbar)
	{
		// Always full screen with no typeface; portrait and action bar pass through.
		setScreenStyle(activity, true, portrait, actionbar, null);
	}
	
	public static int setFullScreenAutoHideStatusBarAndNavigationBar(Activity act)
	{
		MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar");
		int visibilityToApply;
		// Lets content lay out behind the status bar and hides that bar; these flags are added to
		// the immersive navigation flags below.
		int newApiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		if(ApiTools.isFlagSystemUICompatible())
		{
			MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar isFlagSystemUICompatible true");
			int currentVisibility = act.getWindow().getDecorView().getSystemUiVisibility();
			
			visibilityToApply = getVisibilityForImmersive() | newApiVisibilityFlags;
			
			
			MyLog.debug("============ Themes setFullScreenAutoHideStatusBarAndNavigationBar currentVisibility = "+currentVisibility);
			MyLog.debug("============ Themes setFullScreenAutoHideStatusBarAndNavigationBar visibilityToApply = "+visibilityToApply);
			// Skips the call when the decor view already holds exactly this value.
			if (currentVisibility != visibilityToApply) 
			{
				act.getWindow().getDecorView().setSystemUiVisibility
				(visibilityToApply);
			}
		}
		else
		{
			MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar isFlagSystemUICompatible false");
			 // The fallback returns a window flag, not a system UI value, so callers get one of
			 // two kinds of value depending on the API check.
			 visibilityToApply = ThemesNew.setFullScreen(act, true);
			 MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar visibilityToApply RETURN : "+visibilityToApply);
			
		}


		return visibilityToApply;
	}

	
	public static void hideNavigationBar(final Activity act)
	{
		// Runs on the UI thread, where decor view changes are made, so callers may be on any
		// thread.
		UiThreadTools.runOnUIThread(new ListenerOnUIThread(){
		
			@Override
			public void runOnUIThread() 
			{
				if(ApiTools.isFlagSystemUICompatible())
				{	
					// setSystemUiVisibility replaces the whole value, so flags such as
					// SYSTEM_UI_FLAG_FULLSCREEN set earlier are dropped.
					act.getWindow().getDecorView().setSystemUiVisibility(getVisibilityForImmersive());
				}
			}
		});
	}
	
	
	public static int getVisibilityForImmersive()
	{
		// Sticky immersive mode lets a swipe show the bars briefly before they hide again, without
		// clearing these flags.
		return View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}
	
	public static int getCurrentVisibilityFlags(Activity act)
	{
		MyLog.debug("===========  Themes getCurrentVisibilityFlags : "+act.getWindow().getAttributes().flags);
		return act.getWindow().getAttributes().flags;
	
	}
	
	public static int getCurrentVisibility(Activity act)
	{
		int res;
		// Chooses decor view system UI flags or window attribute flags; the two sets use different
		// bit meanings.
		if(ApiTools.isSystemUIVisibility())
		{	
			res = act.getWindow().getDecorView().getSystemUiVisibility();

		}
		else
		{
			res = getCurrentVisibilityFlags(act);
		}
		return res;
	}
	
	public static void setLuminosity(Activity act, float lum)
	{
		// 0 to 1 sets brightness, a negative value means the default. The attributes are handed
		// back to the window so that a shown window applies them too.
		WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
		attributes.screenBrightness = lum;
		act.getWindow().setAttributes(attributes);
	}


}
