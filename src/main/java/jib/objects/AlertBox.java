/*
 * Builds and shows AlertDialogs for one Activity, forwarding button clicks to a ListenerAlertBox
 * and applying immersive system UI flags around show. buildAlertBox sets the title, HTML message,
 * icon and up to three buttons. createAlertBox turns that builder into a dialog with the shared
 * show and dismiss listeners attached. displayAlertBox runs both steps on the UI thread and passes
 * the result to showImmersive. Static helpers restrict and validate nickname EditTexts, and
 * toastSimple replaces any toast still on screen.
 */
package jib.objects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import jib.activities.SettingsActivity;
import jib.app.MApplication;
import jib.library.R;
import jib.net.InternetTools;
import jib.objects.listeners.ListenerAlertBox;
import jib.themes.ThemesNew;
import jib.users.AccountTools;
import jib.utils.ApiTools;
import jib.utils.MyLog;
import jib.utils.UiThreadTools;
import jib.utils.listeners.ListenerOnUIThread;

/**
 * Fonctionnalités : Gère une ALERTBOX, Peut afficher une alertBox créee dans cette class
 * 
 */

@SuppressLint("InlinedApi")
public class AlertBox
{

	// ################ INIT
	public Activity mActivity;
	int nbCalculsToWinMultiplayer = 20;
	private ListenerAlertBox mListenerDismiss;
	/**
	 * Starts false and is only ever set to true, by setAutoImmersiveDismiss, so once enabled every
	 * later dismiss hides the navigation bar.
	 */
	private boolean autoImmersive = false;
	/**
	 * Rebuilt by setActivity; showImmersive reads it to put back the activity's original system UI
	 * visibility after a dialog is shown.
	 */
	protected ThemesNew mTheme;

	/**
	 * One instance is shared by every dialog this object builds; it is attached both on the
	 * builder and again on the created dialog.
	 */
	protected DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			if (mListenerDismiss != null)
				mListenerDismiss.onDismiss();
			if (autoImmersive)
				ThemesNew.hideNavigationBar(mActivity);
			MyLog.debug("==================== AlertBox ------ onDismiss autoImmersive=" + autoImmersive);

		}
	};

	private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener()
	{

		@Override
		public void onShow(DialogInterface dialog)
		{
			MyLog.debug("========= AlertBox.java ------ onShow");
		}
	};

	// ####################################
	public AlertBox(Activity act)
	{
		mActivity = act;
		// setActivity assigns mActivity again and also creates mTheme, so the theme exists before
		// any dialog can be shown.
		setActivity(act);
	}

	/**
	 * Changing the activity also rebuilds mTheme, so later dialogs take their system UI visibility
	 * from the new activity.
	 */
	public void setActivity(Activity act)
	{
		mActivity = act;
		mTheme = new ThemesNew(act);

	}

	public void setAutoImmersiveDismiss()
	{
		autoImmersive = true;
	}

	/*
	 * ================================================================================ GETS TOOLS
	 * ================================================================================
	 */

	public String getString(int rid)
	{
		return mActivity.getString(rid);
	}

	/*
	 * ================================================================================ Alert Boxes
	 * ================================================================================
	 */

	public void alertNewsletter(boolean cancelable)
	{
		// The Cancel button exists only when cancelable is true, and a null label leaves it out.
		// OK subscribes and No unsubscribes, and both stop the newsletter prompt from being
		// requested again.
		showImmersive(buildAlertBox(getString(R.string.newsletter), getString(R.string.newsletterMessage),
				getString(android.R.string.ok), (cancelable ? getString(android.R.string.cancel) : null),
				getString(R.string.no), R.drawable.drgames, cancelable, new ListenerAlertBox()
				{

					public void onPositiveButton()
					{
						AccountTools.setNewsletterActive(mActivity, true);
						AccountTools.setNeedToDisplayAlertNewsletter(mActivity, false);
						toastSimple("=)");
					}

					@Override
					public void onNeutralButton()
					{
						AccountTools.setNewsletterActive(mActivity, false);
						AccountTools.setNeedToDisplayAlertNewsletter(mActivity, false);
						toastSimple("=(");
					}
				}).create());
	}

	/*
	 * ================================================================================ FILTERS, SPECIAL EDIT TEXT
	 * ================================================================================
	 */

	public static void setFiltersEditTextNickname(final Activity act, EditText editText)
	{
		// Deletions pass through because the loop does not run when start equals end, so null is
		// returned. An insertion is dropped whole, by returning an empty string, if src contains
		// anything but ASCII letters or spaces, or if any inserted char is a space. So "Ann" is
		// kept, while "ab1" or "a b" is discarded. The LengthFilter then caps the length at
		// MAX_CHARACTERS_NICKNAME.
		editText.setFilters(new InputFilter[] { new InputFilter()
		{
			public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend)
			{
				for (int i = start; i < end; i++)
				{
					if (!src.toString().matches("[a-zA-Z ]+"))
					{
						return "";
					}
					if (src.charAt(i) == ' ')
						return "";
				}
				return null;
			}
		}, new InputFilter.LengthFilter(SettingsActivity.MAX_CHARACTERS_NICKNAME) });
	}

	/**
	 * Shows an error on the field and toggles the dialog's positive button so it can only be
	 * pressed while the length is within the MIN to MAX nickname bounds, inclusive. The alert may
	 * be null, in which case only the error text is shown.
	 */
	public static void setFiltersErrorEditTextNickname(final Activity act, final AlertDialog alert,
			final EditText editText)
	{
		String nickname = MApplication.getCurrentUser(act).getNickname();

		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() < SettingsActivity.MIN_CHARACTERS_NICKNAME
						|| s.length() > SettingsActivity.MAX_CHARACTERS_NICKNAME)
				{
					editText.setError(act.getString(R.string.betweenXandYCharacters,
							"" + SettingsActivity.MIN_CHARACTERS_NICKNAME, ""
									+ SettingsActivity.MAX_CHARACTERS_NICKNAME));
					if (alert != null)
						alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}
				else
				{
					if (alert != null)
						alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
			}
		});

		// Setting the text after the watcher is registered lets the current nickname go through
		// the same length check straight away.
		editText.setText(nickname);
		// An empty stored nickname explicitly leaves the positive button disabled.
		if (nickname.isEmpty() && alert != null)
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

	/*
	 * ================================================================================ POPUP UPDATE, VALIDATION,
	 * INFORMATION
	 * ================================================================================
	 */

	public void warning(String _text, ListenerAlertBox listener)
	{
		// Cancelable Yes/Cancel dialog with no neutral button and no icon; the button clicks go to
		// the given listener.
		displayAlertBox(getString(android.R.string.dialog_alert_title), _text, getString(R.string.yes),
				getString(android.R.string.cancel), null, null, true, listener);
	}

	public void popupUpdate(String report, final String urlToGo)
	{
		// Not cancelable, so back or an outside tap does not close it; its single Update button
		// opens urlToGo through InternetTools.
		displayAlertBox(getString(R.string.newVersion), report, getString(R.string.update), null, null, null, false,
				new ListenerAlertBox()
				{

					public void onPositiveButton()
					{
						MyLog.debug("============= AlertBox.java urlToGo=" + urlToGo);
						new InternetTools(mActivity).openIntent(urlToGo);
					}

				});
	}

	/*
	 * ================================================================================ TOAST
	 * ================================================================================
	 */
	Toast toast;

	public void toastSimple(final String message)
	{
		// Posting to the UI thread lets callers use this from any thread; any exception is logged
		// instead of being thrown to the caller.
		mActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					if (toast != null)
						toast.cancel();
					toast = android.widget.Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
					toast.show();
				}
				catch (Exception e)
				{
					Log.e("ERROR toastSimple", e.toString());
				}
			}
		});
	}

	/*
	 * ================================================================================
	 * ================================================================================ FONCTIONS INTERNES
	 * ================================================================================
	 * ================================================================================
	 */

	/*
	 * ================================================================================ BUILDER - CREATOR
	 * ================================================================================
	 */
	public AlertDialog.Builder buildAlertBox(String title, String message, String positiveButton,
			String negativeButton, String neutralButton, Object drawable, boolean cancelable,
			final ListenerAlertBox listener)
	{
		AlertDialog.Builder builder = null;

		builder = new AlertDialog.Builder(mActivity);
		// Any exception while configuring is swallowed, and the partly configured builder is still
		// returned.
		try
		{

			builder.setCancelable(cancelable);

			if (title != null)
				builder.setTitle(title);

			if (message != null)
				builder.setMessage(Html.fromHtml(message.replace("\n", "<br>")));

			if (drawable != null)
			{
				// The icon may be a Drawable or an Integer resource id; any other type is ignored
				// and no icon is set.
				if (drawable instanceof Drawable)
					builder.setIcon((Drawable) drawable);
				else if (drawable instanceof Integer)
					builder.setIcon((Integer) drawable);
			}

			if (positiveButton != null)
			{
				// A null label leaves the button out. A click calls the matching listener method
				// only when a listener was given.
				builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						if (listener != null)
							listener.onPositiveButton();
					}
				});
			}

			if (negativeButton != null)
			{
				builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						if (listener != null)
							listener.onNegativeButton();
					}
				});
			}
			if (neutralButton != null)
			{
				builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						if (listener != null)
							listener.onNeutralButton();
					}
				});
			}

			// The cancel hook is added only for cancelable dialogs. Back or an outside tap then
			// reports onDismiss to the listener, and after that the shared dismiss listener runs.
			if (cancelable)
			{
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialog)
					{
						if (listener != null)
							listener.onDismiss();
					}
				});
			}
			builder.setOnDismissListener(onDismissListener);
		}
		catch (Exception e)
		{
		}

		return builder;
	}

	/*
	 * ================================================================================ CREATOR
	 * ================================================================================
	 */
	private AlertDialog mAlertDialog;

	public AlertDialog createAlertBox(String title, String message, String positiveButton, String negativeButton,
			String neutralButton, Object drawable, boolean cancelable, final ListenerAlertBox listener)
	{
		mAlertDialog = buildAlertBox(title, message, positiveButton, negativeButton, neutralButton, drawable, cancelable,
				listener).create();

		// Logs each time the dialog appears.
		mAlertDialog.setOnShowListener(onShowListener);

		mAlertDialog.setOnDismissListener(onDismissListener);

		return mAlertDialog;
	}

	/*
	 * ================================================================================ DISPLAY AlertBox
	 * ================================================================================
	 */

	public void displayAlertBox(final String title, final String message, final String positiveButton,
			final String negativeButton, final String neutralButton, final Object drawable, final boolean cancelable,
			final ListenerAlertBox listener)
	{
		// The dialog is both created and shown on the UI thread, so callers may invoke this from a
		// background thread.
		UiThreadTools.runOnUIThread(mActivity, new ListenerOnUIThread()
		{
			@Override
			public void runOnUIThread()
			{
				final AlertDialog alert = createAlertBox(title, message, positiveButton, negativeButton,
						neutralButton, drawable, cancelable, listener);
				showImmersive(alert);
			}
		});

	}

	/*
	 * ================================================================================ SHOW - FCT
	 * ================================================================================
	 */
	public void showImmersive(final AlertDialog alert)
	{
		if (alert != null)
			UiThreadTools.runOnUIThread(mActivity, new ListenerOnUIThread()
			{
				@Override
				public void runOnUIThread()
				{
					// The window is made unfocusable before show and has the immersive visibility
					// applied, so showing it does not take focus from the immersive activity.
					// After show, the activity's own visibility is restored on the dialog, and
					// clearing the flag makes the dialog focusable again so it can receive key
					// input.
					alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					if (ApiTools.isSystemUIVisibility())
					{
						alert.getWindow().getDecorView().setSystemUiVisibility(ThemesNew.getVisibilityForImmersive());

					}
					alert.show();

					if (ApiTools.isFlagSystemUICompatible())
						alert.getWindow().getDecorView().setSystemUiVisibility(mTheme.getVisibilityActivityAsCreated());

					alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}
			});
	}

	/**
	 * Static variant for callers without an AlertBox instance. It builds a ThemesNew from act on
	 * each call and skips the pre-show immersive visibility step that showImmersive applies.
	 */
	public static void show(final Activity act, final AlertDialog alert)
	{
		if (alert != null)
			UiThreadTools.runOnUIThread(act, new ListenerOnUIThread()
			{
				@Override
				public void runOnUIThread()
				{
					ThemesNew tn = new ThemesNew(act);
					alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					alert.show();
					if (ApiTools.isFlagSystemUICompatible())
						alert.getWindow().getDecorView().setSystemUiVisibility(tn.getVisibilityActivityAsCreated());
					alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}
			});
	}
}
