/*
 * Runs the Start.Launch JUnit class inside this test with standard output sent to a buffer, then
 * checks that the printed main screen shows the torch on, the on state of the on/off button and
 * the new-version dialog.
 */
package bramevel.flash;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    /** The README's start: the main screen comes up with the torch on and the update popup. */
    @Test
    public void startPrintsTheMainScreenWithTheTorchOn() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stdout = System.out;
        // The stream flushes on each println, so all output is in the buffer when it is read; the
        // finally block puts the real stdout back even if the run throws.
        System.setOut(new java.io.PrintStream(out, true));
        try {
            assertTrue(new org.junit.runner.JUnitCore().run(Start.Launch.class).wasSuccessful());
        } finally {
            System.setOut(stdout);
        }
        String screen = out.toString();
        assertTrue(screen, screen.contains("torch: on"));
        assertTrue(screen, screen.contains("buttononoff: buttonon"));
        assertTrue(screen, screen.contains("dialog: New version - Version 1.1 is out"));
    }
}
