/*
 * Shows the preference screen from R.xml.preferences, after ThemesNew switches the activity to
 * full screen.
 */
package bramevel.flash;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import jib.themes.ThemesNew;

public class Settings extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesNew.setFullScreen(this, true);
        addPreferencesFromResource(R.xml.preferences);
    }
}
