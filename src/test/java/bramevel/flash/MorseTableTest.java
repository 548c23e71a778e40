/*
 * Tests of MorseTable: the durations derived from POINT_TIME, and the order of listener calls a
 * message produces on its playback thread. Calls are recorded as one string ("." or "-" for units,
 * "u", "c", and "w" with word and index) in a synchronized list, because the playback thread
 * writes while the test reads. tearDown stops any playback and puts POINT_TIME back to 250, so no
 * thread or timing carries over into the next test.
 */
package bramevel.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Morse rules SOS rests on: unit lengths, the gaps between them, the loop and the stop. */
@RunWith(RobolectricTestRunner.class)
public class MorseTableTest {

    /**
     * Runs after every test, even a failed one, so a message still looping cannot write into a
     * later test's list.
     */
    @After
    public void tearDown() {
        MorseTable.stopMessageMorse();
        MorseTable.POINT_TIME = 250L;
    }

    /**
     * With a 100 ms point: the dash and the character gap are 3 units, the word gap 7 and the
     * message gap 10.
     */
    @Test
    public void durationsAreMultiplesOfThePointTime() {
        MorseTable.POINT_TIME = 100L;
        assertEquals(100L, (long) MorseTable.duration(MorseTable.POINT));
        assertEquals(300L, (long) MorseTable.duration(MorseTable.DASH));
        assertEquals(100L, (long) MorseTable.duration(MorseTable.WAIT_UNIT));
        assertEquals(300L, (long) MorseTable.duration(MorseTable.WAIT_CHARACTER));
        assertEquals(700L, (long) MorseTable.duration(MorseTable.WAIT_WORD));
        assertEquals(1000L, (long) MorseTable.duration(MorseTable.WAIT_MESSAGE));
    }

    /** Records the listener's calls as a string: units, "u" unit gap, "c" character gap, "w" word gap with the word and its index. */
    private static MorseTable.ListenerMorse recorder(final List<String> events) {
        // onCharacter records nothing, so only units and gaps appear in the string.
        return new MorseTable.ListenerMorse() {
            public void onCharacter(Character character, int index) {
            }

            public void onUnit(Character unit, int index) {
                events.add(String.valueOf(unit));
            }

            public void onPauseBetweenUnits(Character unit, int index) {
                events.add("u");
            }

            public void onPauseBetweenCharacter(Character character, int index) {
                events.add("c");
            }

            public void onPauseBetweenWord(String word, int index) {
                events.add("w" + word + index);
            }
        };
    }

    /**
     * Iterating a synchronized list must be locked by hand; String.join iterates it.
     */
    private static String join(List<String> events) {
        synchronized (events) {
            return String.join("", events);
        }
    }

    /** Plays the message with 2 ms units until the calls hold it that many times, and checks that they start with it. */
    private static void plays(String message, String once, int times) throws Exception {
        // With 2 ms units one loop takes only tens of milliseconds; the loop below waits up to 5 s
        // for enough calls, and the prefix check tolerates calls from later loops.
        MorseTable.POINT_TIME = 2L;
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        MorseTable.messageMorse(message, recorder(events));
        String expected = String.join("", Collections.nCopies(times, once));
        long end = System.currentTimeMillis() + 5000;
        while (join(events).length() < expected.length() && System.currentTimeMillis() < end) Thread.sleep(5);
        assertTrue(join(events), join(events).startsWith(expected));
    }

    @Test
    public void sosPlaysDotsDashesAndGapsThenRepeatsAfterAWordGap() throws Exception {
        // One loop of "sos": three points with unit gaps, a character gap, three dashes, a
        // character gap, three points, then the word gap with "sos" at index 0; two copies show
        // that the message starts again.
        plays("sos", ".u.u.c-u-u-c.u.u.wsos0", 2);
    }

    /**
     * "t" is followed by a character gap because "?" comes next; "?" adds no unit, and the message
     * end gives the word gap for "t?" at index 1.
     */
    @Test
    public void unknownCharactersPlayNothingButTheirGap() throws Exception {
        // The letter before a space is followed by the word gap alone.
        plays("e t?", ".we0" + "-cwt?1", 1);
    }

    @Test
    public void trailingSpacesPlayTheirWordGapsAndAnEmptyMessageEndsItsThread() throws Exception {
        // Two trailing spaces give a word gap for "o" at index 0 and one for the empty word at
        // index 1.
        plays("o  ", "-u-u-wo0w1", 2);
        // The playing thread is taken before the stop and joined, so it cannot overlap the next
        // message.
        Thread playing = thread();
        MorseTable.stopMessageMorse();
        playing.join(1000);

        // The empty message is never stopped: its thread must end on its own within the one-second
        // join.
        MorseTable.messageMorse("", recorder(new ArrayList<String>()));
        thread().join(1000);
        assertFalse("an empty message ends its thread", thread().isAlive());
    }

    /**
     * Reads the private static currentMessageThread by reflection, the thread of the last message
     * started.
     */
    private static Thread thread() throws Exception {
        Field field = MorseTable.class.getDeclaredField("currentMessageThread");
        field.setAccessible(true);
        return (Thread) field.get(null);
    }

    @Test
    public void stopEndsThePlaybackWithinOneUnit() throws Exception {
        // A 200 ms point makes the dash of "o" last 600 ms, so 100 ms in only "-" is recorded;
        // after the stop, messageMorseLaunched is false at once and no call arrives within the
        // next 700 ms.
        MorseTable.POINT_TIME = 200L;
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        MorseTable.messageMorse("o", recorder(events));
        Thread.sleep(100);
        assertEquals("-", join(events));
        long stop = System.currentTimeMillis();
        MorseTable.stopMessageMorse();
        assertFalse(MorseTable.messageMorseLaunched);
        Thread.sleep(700);
        assertEquals("nothing more after the stop", "-", join(events));
        assertTrue(System.currentTimeMillis() - stop < 1000);
    }
}
