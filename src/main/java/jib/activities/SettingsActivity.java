/*
 * Builds a settings screen from an XML resource and removes each entry whose boolean intent extra
 * is missing or false, so callers choose which settings appear. The notification and newsletter
 * checkboxes warn when unchecked and turn back on if the user declines or dismisses the warning.
 * The nickname entry is filled from the current user and saved back to that user only when its
 * length is in range. Static helpers read and write boolean settings in the default shared
 * preferences, so other code can query them without this activity.
 */
package jib.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.EditText;

import jib.app.MApplication;
import jib.convert.TypesVar;
import jib.library.R;
import jib.objects.AlertBox;
import jib.objects.listeners.ListenerAlertBox;
import jib.themes.ThemesNew;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Both bounds are inclusive: "abc" (3 characters) and "abcdefgh" (8) are accepted, while "ab"
	 * or "abcdefghi" are rejected with a toast.
	 */
	public static int MIN_CHARACTERS_NICKNAME = 3;
	public static int MAX_CHARACTERS_NICKNAME = 8;
	public static String BASIC_PREFERENCES = "basic_preferences";

	/**
	 * Shared by the checkbox warnings and the nickname toast; it is created in onCreate before any
	 * listener can fire.
	 */
	protected AlertBox mAlert;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemesNew.setFullScreen(this, true);
		ThemesNew.setNoTitleActionBar(this);

		// The preferences must be inflated before hidePref or findPreference run, since both look
		// up entries on this screen by key.
		addPreferencesFromResource(R.xml.preferences);

		mAlert = new AlertBox(this);

		Bundle settingsActivityExtras = getIntent().getExtras();
		// With no extras every flag reads false, so all seven optional entries are removed.
		if (settingsActivityExtras == null)
			settingsActivityExtras = new Bundle();

		if (!settingsActivityExtras.getBoolean("sound", false))
			hidePref(getString(R.string.sound_key));
		if (!settingsActivityExtras.getBoolean("music", false))
			hidePref(getString(R.string.music_key));
		if (!settingsActivityExtras.getBoolean("vibrate", false))
			hidePref(getString(R.string.vibrate_key));
		if (!settingsActivityExtras.getBoolean("effects", false))
			hidePref(getString(R.string.effects_key));
		// Listeners are attached only in the else branches, because the setup methods use the
		// entry found by key, which is gone once hidePref has removed it.
		if (!settingsActivityExtras.getBoolean("notifications", false))
			hidePref(getString(R.string.notifications_key));
		else
			setNotificationPreferenceListener();
		if (!settingsActivityExtras.getBoolean("newsletter", false))
			hidePref(getString(R.string.mails_key));
		else
			setMailPreferenceListener();
		if (!settingsActivityExtras.getBoolean("nickname", false))
			hidePref(getString(R.string.nickname_key));
		else
			setNicknamePreference();
	}

	private void setNotificationPreferenceListener() {
		setPreferenceListener(getString(R.string.notifications_key),
				getString(R.string.areYouSureDisableNotifications));
	}

	private void setMailPreferenceListener() {
		setPreferenceListener(getString(R.string.mails_key), getString(R.string.areYouSureDisableNewsletter));
	}

	/**
	 * Unchecking the box identified by key shows message as a warning, but the change is stored at
	 * once; the box goes back to checked only if the user picks the negative button or dismisses.
	 * Checking shows nothing.
	 */
	private void setPreferenceListener(String key, final String message) {
		final CheckBoxPreference preferenceCheckBox = (CheckBoxPreference) findPreference(key);
		preferenceCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returning false lets the default click handling toggle the box, which then
				// reaches the change listener below.
				return false;
			}
		});
		preferenceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the proposed state; it is read through its string form, so "false"
				// means the user is unchecking.
				if (!TypesVar.booleanValue(newValue.toString())) {
					mAlert.warning(message, new ListenerAlertBox() {
						@Override
						public void onPositiveButton() {}

						@Override
						public void onNegativeButton() {
							// setChecked(true) also persists the value, undoing the change that
							// was already accepted.
							preferenceCheckBox.setChecked(true);
						}

						@Override
						public void onDismiss() {
							preferenceCheckBox.setChecked(true);
						}
					});
				}
				// Accepting immediately means the setting is already saved as off while the
				// warning is open.
				return true;
			}
		});
	}

	private void setNicknamePreference() {
		final EditTextPreference nicknameEditPreference = (EditTextPreference) findPreference(getString(R.string.nickname_key));
		EditText editText = nicknameEditPreference.getEditText();

		String nickname = getNickname(this);
		// An empty nickname leaves the summary and the field text as loaded from the resource.
		if (!nickname.isEmpty()) {
			nicknameEditPreference.setSummary(nickname);
			nicknameEditPreference.setDefaultValue(nickname);
			nicknameEditPreference.setPersistent(true);
			editText.setText(nickname);
		}

		AlertBox.setFiltersEditTextNickname(this, editText);
		AlertBox.setFiltersErrorEditTextNickname(this, null, editText);

		nicknameEditPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String newNickname = newValue.toString();
				// For example "Sam" (3) passes, updates the summary and is saved on the current
				// user; "Alexander" (9) fails and false keeps the stored value.
				if (newNickname.length() >= MIN_CHARACTERS_NICKNAME
						&& newNickname.length() <= MAX_CHARACTERS_NICKNAME) {
					nicknameEditPreference.setSummary(newNickname);
					setNickname(SettingsActivity.this, newNickname);
					return true;
				} else {
					// The bounds are turned into strings to fill the two placeholders of the
					// message.
					mAlert.toastSimple(getString(R.string.betweenXandYCharacters, ""
							+ MIN_CHARACTERS_NICKNAME, "" + MAX_CHARACTERS_NICKNAME));
					return false;
				}
			}
		});
	}

	/*
	 * basic functions part
	 */

	@Override
	public void onBackPressed() {
		finish();
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * A key that was never saved counts as on, while the newsletter check below defaults to off.
	 */
	public static boolean isNotificationsActive(Context context) {
		return isActive(context, R.string.notifications_key);
	}

	public static boolean isNewsletterActive(Context context) {
		return isActive(context, R.string.mails_key, false);
	}

	/**
	 * The nickname is kept on the current user object, not in these shared preferences.
	 */
	public static String getNickname(Context context) {
		return MApplication.getCurrentUser(context).getNickname();
	}

	/**
	 * The int is a string resource id that is resolved to the actual preference key.
	 */
	public static boolean isActive(Context context, int preferenceKeyString) {
		return getPreferences(context).getBoolean(context.getString(preferenceKeyString), true);
	}

	public static boolean isActive(Context context, int preferenceKeyString, boolean initialValue) {
		return getPreferences(context).getBoolean(context.getString(preferenceKeyString), initialValue);
	}

	public static void setNewsletterActive(Context context, boolean value) {
		setActive(context, R.string.mails_key, value);
	}

	public static void setActive(Context context, int preferenceKeyString, boolean value) {
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		getPreferences(context).edit().putBoolean(context.getString(preferenceKeyString), value).commit();
	}

	public static void setNickname(Context context, String value) {
		MApplication.getCurrentUser(context).setNickname(value);
	}

	@SuppressWarnings("deprecation")
	public void hidePref(String keyPref) {
		// Only top-level children are searched, and each one is cast to PreferenceCategory, so the
		// screen's top level must hold categories only.
		int cateNumber = getPreferenceScreen().getPreferenceCount();
		for (int i = 0; i < cateNumber; i++) {

			PreferenceCategory category = (PreferenceCategory) getPreferenceScreen().getPreference(i);

			if (category != null) {
				Preference preference = category.findPreference(keyPref);

				if (preference != null) {
					category.removePreference(preference);
					// The search stops at the first match; an unknown key leaves the screen
					// unchanged.
					return;
				}
			}
		}
	}
}
