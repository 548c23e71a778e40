/*
 * Robolectric tests of the screens reached from the main activity: the Light lamp, the Settings
 * preferences and the About page. Each test follows the real path: it clicks a control, takes the
 * intent Robolectric recorded and builds the next activity from it. Timed behaviour is driven by
 * advancing the main looper's clock, and private fields read through Phone.field are compared with
 * the running animation and the pending callbacks.
 */
package bramevel.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import jib.typefaces.TextViewCaviarDreams;
import support.AppTest;
import support.Phone;

/** The Light, Settings and About screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void lightButtonOpensTheLampThatATapColoursAndHidesAfterASecond() throws Exception {
        Phone.giveFlash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.light).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Light.class.getName(), intent.getComponent().getClassName());

        Light light = Robolectric.buildActivity(Light.class, intent).setup().get();
        View lamp = light.findViewById(R.id.light);
        // Three seconds of looper time let anything Light scheduled at start run before the tap,
        // so later checks see only the tap's effects.
        idle(3000);
        Set<Integer> palette = new HashSet<>();
        // Collects every colour of the library's R.color class by reading its int fields; the
        // colour the tap applies must be one of them.
        for (Field field : jib.library.R.color.class.getFields()) palette.add(light.getResources().getColor(field.getInt(null)));

        // The tap starts the disparition animation, paints the background with a palette colour
        // and schedules lightTimer; after one second the lamp runs alphaTo0.
        lamp.performClick();
        assertSame(Phone.field(light, "disparition"), lamp.getAnimation());
        int colour = ((ColorDrawable) light.findViewById(R.id.background).getBackground()).getColor();
        assertTrue("a colour of ColorsList", palette.contains(colour));
        assertTrue("the hide is pending", ((Handler) Phone.field(light, "lightHandler")).hasCallbacks((Runnable) Phone.field(light, "lightTimer")));
        idle(1000);
        assertSame("hidden after 1 s", Phone.field(light, "alphaTo0"), lamp.getAnimation());
    }

    @Test
    public void settingsStoreAutostartForTheNextLaunchAndOpenAbout() {
        Phone.giveFlash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();

        // Defaults on a fresh install: AUTOSTART checked, FIXFLASH unchecked.
        CheckBoxPreference autostart = (CheckBoxPreference) settings.findPreference("AUTOSTART");
        CheckBoxPreference fixflash = (CheckBoxPreference) settings.findPreference("FIXFLASH");
        assertTrue(autostart.isChecked());
        assertFalse(fixflash.isChecked());

        ListView list = settings.getListView();
        // Clicking a CheckBoxPreference row toggles it and writes the new value to the default
        // preferences.
        shadowOf(list).performItemClick(1); // AUTOSTART
        shadowOf(list).performItemClick(2); // FIXFLASH
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("AUTOSTART", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("FIXFLASH", false));

        // A new MainActivity reads AUTOSTART at launch, so the stored false keeps the torch off.
        main.finish();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse("AUTOSTART off: the next launch starts with the torch off", Phone.torch());

        shadowOf(list).performItemClick(4); // About
        assertEquals(About.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionOpensTheLinksAndBackClosesTheWebViewFirst() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        TextView version = about.findViewById(R.id.textVersion);
        // The version text ends with a space; the view is the custom typeface class and has a
        // typeface set.
        assertEquals("Version: 1.0 ", version.getText().toString());
        assertTrue(version instanceof TextViewCaviarDreams);
        assertNotNull(version.getTypeface());

        // Links and views pair by index: the studio site, the studio's apps in the store, and this
        // app's store page.
        String[] links = {"http://studio.example", "market://search?q=pub:Example Studio", "market://details?id=bramevel.flash"};
        int[] views = {R.id.layoutOurSite, R.id.layoutOurApps, R.id.layoutReview};
        for (int i = 0; i < views.length; i++) {
            about.findViewById(views[i]).performClick();
            Intent intent = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }

        // The message webview starts hidden; tapping the message row shows it with a page holding
        // the mail link; the first back hides it without finishing, and only the second back
        // finishes.
        View webView = about.findViewById(R.id.messageWebview);
        assertEquals(View.GONE, webView.getVisibility());
        about.findViewById(R.id.message).performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue("a page with the mail link", shadowOf((WebView) webView).getLastLoadData().data.contains("href=\"mailto:contact@studio.example\""));
        about.onBackPressed();
        assertEquals(View.GONE, webView.getVisibility());
        assertFalse(about.isFinishing());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
