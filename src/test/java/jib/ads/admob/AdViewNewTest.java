/*
 * Starts MainActivity offline with the real ads SDK and follows its banner and interstitial
 * through failed loads. The banner is put in the R.id.AdView container and the interstitial is
 * read through reflection; after the first failure each is built again with its fallback unit id,
 * and no second retry comes. The main looper clock is pushed forward in steps until the SDK's
 * failure callbacks arrive.
 */
package jib.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import bramevel.flash.Light;
import bramevel.flash.MainActivity;
import bramevel.flash.R;
import jib.ads.admob.ids.BannerIds;
import jib.ads.admob.ids.InterstitialIds;
import support.AppTest;
import support.Phone;

/**
 * The banner and the interstitial of the main screen through the real ads SDK, offline. The SDK
 * answers only in the first test of a JVM (its worker loopers end with the test), so this class
 * holds one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewNewTest extends AppTest {
    /**
     * Runs before each test, so every activity here is built after Phone.giveFlash.
     */
    @Before
    public void setUp() {
        Phone.giveFlash();
    }

    /** Offline the SDK reports a failed load about 60 s (main looper clock) after the request. */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Up to 40 rounds of 5 s give 200 s of looper time; the short real sleep lets the SDK's
        // own threads post their results between rounds.
        for (int i = 0; i < 40 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(20);
        }
        // Fails with a plain assertion if the condition never became true.
        assertTrue(condition.call());
    }

    @Test
    public void bannerFillsTheContainerAndAFailedLoadRetriesOnceWithTheFallbackId() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout container = main.findViewById(R.id.AdView);
        AdView banner = (AdView) container.getChildAt(0);
        // The first banner uses the unit id from the app's resources.
        assertEquals(main.getString(R.string.ad_id_bottom), banner.getAdUnitId());
        InterstitialNew interstitial = (InterstitialNew) Phone.field(main, "interstitial");
        // Idling lets the interstitial create its ad before its unit id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ca-app-pub-0000000000000000/0000000000", ((InterstitialAd) Phone.field(interstitial, "interstitialAd")).getAdUnitId());

        // Waits for both the banner to be replaced and the interstitial to report at least one
        // error.
        idleUntil(() -> container.getChildAt(0) != banner && (Integer) Phone.field(interstitial, "errorCount") >= 1);
        assertEquals(1, container.getChildCount());
        AdView retry = (AdView) container.getChildAt(0);
        assertNotSame("the retry is a new banner in the same container", banner, retry);
        // The retried banner and interstitial both take the fallback package's ID01 unit.
        assertEquals(BannerIds.ID01.get("bramevel.calculmental"), retry.getAdUnitId());
        assertEquals(InterstitialIds.ID01.get("bramevel.calculmental"), ((InterstitialAd) Phone.field(interstitial, "interstitialAd")).getAdUnitId());

        idleUntil(() -> (Integer) Phone.field(interstitial, "errorCount") == 2);
        // 90 s is past the time of another failure report, so a second retry would have replaced
        // the banner by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertSame("one retry only", retry, container.getChildAt(0));

        // Light builds a banner in its own container too.
        Light light = Robolectric.buildActivity(Light.class).setup().get();
        assertTrue(((LinearLayout) light.findViewById(R.id.AdView)).getChildAt(0) instanceof AdView);
    }
}
