/*
 * Tests the interstitial counter that decides when an ad is due, the timer that blocks ads shown
 * too close together, the fallback of ad unit ids, and the activity that starts an interstitial
 * from a notification. The counter lives encrypted in ads_preferences, so adCount reads it the way
 * the library writes it. AdsToolsValues holds the frequency, the on/off switch and the timer
 * seconds that the rules read.
 */
package jib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import bramevel.flash.Light;
import bramevel.flash.R;
import jib.ads.admob.InterstitialActivity;
import jib.ads.admob.InterstitialNew;
import jib.ads.admob.ids.BannerIds;
import jib.ads.admob.ids.InterstitialIds;
import jib.crypt.Encrypt;
import jib.crypt.SecurePreferences;
import support.AppTest;
import support.Phone;

/** Interstitials through the real ads SDK (offline: no ad loads), and the rules that decide when one shows. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {
    /**
     * Advances the main looper clock by that many seconds and runs the tasks that fall due; 0 runs
     * only what is already due.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns 1 while the counter has never been written.
     */
    private static int adCount() {
        return new SecurePreferences(Phone.app(), "ads_preferences", Encrypt.getDefaultBasicKey(Phone.app()), true).getInt("ad_count", 1);
    }

    @Test
    public void lightTapsCountTowardsTheInterstitialAtTheStoredFrequency() throws Exception {
        AdsToolsValues.getInstance(Phone.app()).setInterstitialFrequence(3);
        Light light = Robolectric.buildActivity(Light.class).setup().get();
        InterstitialNew interstitial = (InterstitialNew) Phone.field(light, "interstitial");
        idle(0);
        // A marked time of 5 ms shows whether an ad was displayed, since a display would overwrite
        // it.
        AdsTimer.getInstance(light).setLastAdsDisplayedTime(5L);
        int[] counts = {2, 3, 1, 2};
        for (int count : counts) {
            light.findViewById(R.id.light).performClick();
            idle(0);
            assertEquals(count, adCount());
        }
        assertFalse(interstitial.isLoaded());
        // The due ad on the third tap is not shown because no ad loaded offline.
        assertEquals("not loaded: nothing shown", 5L, AdsTimer.getInstance(light).getLastAdsDisplayedTime());
    }

    @Test
    public void canDisplayInterstitialCountsCallsByTheFrequency() {
        AdsToolsValues values = AdsToolsValues.getInstance(Phone.app());
        // Frequency 0 and an inactive interstitial both return false without touching the counter.
        assertFalse(AdsTools.canDisplayInterstitial(Phone.app(), 0));
        assertEquals("frequency 0 leaves the counter", 1, adCount());
        values.setInterstitialActive(false);
        assertFalse(AdsTools.canDisplayInterstitial(Phone.app(), 3));
        assertEquals(1, adCount());

        values.setInterstitialActive(true);
        boolean[] expected = {false, false, true, false, false, true};
        // Starting from 1 with frequency 3, every third call is due and resets the counter, so the
        // two cycles give false, false, true twice.
        for (boolean show : expected) assertEquals(show, AdsTools.canDisplayInterstitial(Phone.app(), 3));

        // A due ad that the timer blocks leaves the counter: it shows as soon as the timer allows.
        values.setAdTimerTimeBetweenAds(30);
        // After the six calls the counter is 1 again; two more calls bring it to 3, where the next
        // call would be due.
        AdsTimer.getInstance(Phone.app()).setLastAdsDisplayedTime();
        AdsTools.canDisplayInterstitial(Phone.app(), 3);
        AdsTools.canDisplayInterstitial(Phone.app(), 3);
        assertEquals(3, adCount());
        // The ad is due but blocked, 30 seconds not having passed, so the counter stays at 3.
        assertFalse(AdsTools.canDisplayInterstitial(Phone.app(), 3));
        assertEquals(3, adCount());
        AdsTimer.getInstance(Phone.app()).setLastAdsDisplayedTime(System.currentTimeMillis() - 31000);
        // With the last display 31 s ago the timer allows it, and the counter resets to 1.
        assertTrue(AdsTools.canDisplayInterstitial(Phone.app(), 3));
        assertEquals(1, adCount());
    }

    @Test
    public void adsTimerAllowsAnAdOnlyAfterTheConfiguredSecondsUnlessItIsOff() {
        AdsToolsValues values = AdsToolsValues.getInstance(Phone.app());
        // The 30 passed here does not turn the timer on; it blocks only once AdsToolsValues holds
        // a non-zero number of seconds.
        AdsTimer timer = new AdsTimer(Phone.app(), 30);
        timer.setLastAdsDisplayedTime();
        assertTrue("timer off", timer.canShowAds());
        values.setAdTimerTimeBetweenAds(30);
        assertFalse(timer.canShowAds());
        // Last shown 29 s ago is still blocked; 30 s ago is allowed.
        timer.setLastAdsDisplayedTime(System.currentTimeMillis() - 29000);
        assertFalse(timer.canShowAds());
        timer.setLastAdsDisplayedTime(System.currentTimeMillis() - 30000);
        assertTrue(timer.canShowAds());
    }

    @Test
    public void adsChangeIdFallsBackToADefaultIdForUnknownTypesPackagesAndEmptyEntries() {
        // Packages listed in a type's table get their own unit id.
        assertEquals(InterstitialIds.ID02.get("bramevel.epiano"), AdsChangeId.getInterstitialId("bramevel.epiano", 2));
        assertEquals(BannerIds.ID05.get("com.drgames.canyonsmash"), AdsChangeId.getBannerId("com.drgames.canyonsmash", 5));
        String fallback = InterstitialIds.ID04.get("bramevel.calculmental");
        // A package that is missing from the table, or has no unit in it, gets the fallback
        // package's entry for the same type.
        assertEquals("a package with no unit on the account", fallback, AdsChangeId.getInterstitialId("com.samplestudio.squaro", 4));
        assertEquals("a package not listed", BannerIds.ID04.get("bramevel.calculmental"), AdsChangeId.getBannerId("bramevel.flash", 4));
        // An unknown type, here 0 with a null package, falls back to the type 3 interstitial
        // table, and banners for type 9 still give an id.
        assertEquals("unknown type", InterstitialIds.ID03.get("bramevel.calculmental"), AdsChangeId.getInterstitialId(null, 0));
        assertNotNull(AdsChangeId.getBannerId(null, 9));
    }

    @Test
    public void interstitialActivityStartsAnInterstitialAndFinishesAtOnce() {
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class,
                InterstitialActivity.getIntersitialIntent(Phone.app(), "ca-app-pub-1/2")).create().get();
        assertTrue(activity.isFinishing());
        // Starting the interstitial doesn't stamp a display time; it stays 0.
        assertEquals(0L, AdsTimer.getInstance(activity).getLastAdsDisplayedTime());
        boolean event = false;
        for (Map<String, String> hit : GoogleAnalytics.getInstance(activity).getHits())
            event |= "notifInterstitial".equals(hit.get("&ea")) && "ca-app-pub-1/2".equals(hit.get("&el"));
        assertTrue(event);
    }
}
