/*
 * Counts Google sign-in attempts made by an MBaseGameActivity subclass whose listener only tallies
 * failed sign-ins. The test checks when the counter stored through GoogleTools grows, when a
 * sign-in is skipped because too many attempts failed, and how a success resets it.
 */
package jib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jib.activities.listeners.ListenerConnectGMS;
import jib.googlegms.GoogleTools;
import support.Phone;

@RunWith(RobolectricTestRunner.class)
public class MBaseGameActivityTest {

    /** A game app's activity. */
    public static class GameActivity extends MBaseGameActivity {
        /**
         * Read by the test to see how many sign-ins were tried and failed.
         */
        int failures;

        public GameActivity() {
            // The listener is set in the constructor so it is in place before the activity is
            // created and connects.
            mListener = new ListenerConnectGMS() {
                @Override
                public void onSignInSuccess() {
                }

                @Override
                public void onSignFail() {
                    failures++;
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    @Test
    public void connectCountsAttemptsAndSkipsSignInPastTheMaximumAfterAFailure() {
        // The first start counts one attempt, tries sign-in, and that sign-in fails.
        GameActivity first = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(1, GoogleTools.getConnectAttempts(first));
        assertEquals("the stand-in's sign-in fails", 1, first.failures);
        assertFalse(GoogleTools.isLastConnectSuccess(first));

        // With one failed attempt behind it, the second start reaches a count of 2 and skips
        // sign-in.
        GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(2, GoogleTools.getConnectAttempts(second));
        assertEquals("past the maximum, no sign-in is tried", 0, second.failures);
        // A direct connect also returns false, yet still raises the count to 3.
        assertFalse(second.connectGMS());
        assertEquals(3, GoogleTools.getConnectAttempts(second));

        // After a success the attempts start again from zero and sign-in is tried.
        second.onSignInSucceeded();
        assertEquals(0, GoogleTools.getConnectAttempts(second));
        // The new attempt after the reset tries sign-in again, and it fails, so failures becomes
        // 1.
        assertTrue(second.connectGMS());
        assertEquals(1, second.failures);
    }
}
