/*
 * Robolectric tests of the main flashlight screen: each test launches MainActivity through its
 * lifecycle, drives buttons, dialogs and the seekbar, then checks the torch, button images and
 * stored preferences. Timed behaviour is reached by advancing the main looper's clock with idle
 * instead of waiting. Phone supplies the flash, reads the torch state and the resource behind an
 * ImageView, and reads private fields by name. Preferences are checked in the default store
 * (AUTOSTART) and in "Settings" (TIME, MAX, FIRSTREVIEW). The SOS test changes the static
 * MorseTable.POINT_TIME and puts it back in finally.
 */
package bramevel.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jib.ads.admob.InterstitialNew;
import jib.sounds.Beep;
import support.AppTest;
import support.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    /**
     * setup() runs create, start, resume and visible, so dialogs shown while the activity starts
     * already exist when get() returns.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then, so postDelayed
     * work fires without real waiting; 0 runs only what is already due.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The idle after the click lets work the button posted, such as the dialog's dismiss, run
     * before the test checks anything.
     */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    /**
     * AUTOSTART is on by default, so the torch lights at launch; each tap on buttononoff flips
     * both the torch and the button image.
     */
    @Test
    public void torchIsOnAtLaunchAndATapTurnsItOffThenOn() {
        Phone.giveFlash();
        MainActivity main = launch();
        assertTrue(Phone.torch());
        assertEquals(R.drawable.buttonon, Phone.image(main, R.id.buttononoff));

        click(main, R.id.buttononoff);
        assertFalse(Phone.torch());
        assertEquals(R.drawable.buttonoff, Phone.image(main, R.id.buttononoff));

        click(main, R.id.buttononoff);
        assertTrue(Phone.torch());
        assertEquals(R.drawable.buttonon, Phone.image(main, R.id.buttononoff));
    }

    @Test
    public void autostartOffStartsWithTheTorchOff() {
        Phone.giveFlash();
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putBoolean("AUTOSTART", false).commit();
        MainActivity main = launch();
        assertFalse(Phone.torch());
        assertEquals(R.drawable.buttonoff, Phone.image(main, R.id.buttononoff));
    }

    /**
     * With CAMERA denied, the activity asks for it with request code 1 and shows the
     * flashCurrentlyUsed dialog, whose positive button finishes the activity.
     */
    @Test
    public void withoutCameraPermissionItAsksForItAndOkFinishes() {
        Phone.giveFlash();
        shadowOf(Phone.app()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = launch();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.flashCurrentlyUsed), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /**
     * No giveFlash here, so the phone has no flash: the oups dialog appears and its negative
     * button starts Light and finishes.
     */
    @Test
    public void withoutFlashTheLightButtonOfTheDialogOpensLight() {
        MainActivity main = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.oups), shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertEquals(Light.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * One pass for each way of stopping the strobe: the stroboscope toggle, the on/off button and
     * the strobe icon. Each pass restarts the strobe, so it also checks that the previous stop
     * left it ready to start again.
     */
    @Test
    public void stroboscopeFlipsTheTorchEveryTimeMsAndEachControlStopsIt() {
        Phone.giveFlash();
        MainActivity main = launch();
        SeekBar seekbar = main.findViewById(R.id.seekbar);
        int[] stops = {R.id.stroboscope, R.id.buttononoff, R.id.strobe};
        for (int stop : stops) {
            click(main, R.id.stroboscope);
            assertEquals(R.drawable.toggleon, Phone.image(main, R.id.stroboscope));
            assertEquals(R.drawable.buttonstroboon, Phone.image(main, R.id.buttononoff));
            assertEquals(R.drawable.strobeon, Phone.image(main, R.id.strobe));
            assertEquals(View.VISIBLE, main.findViewById(R.id.layoutstroboscope2).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.viewSameSizeSeekbarLayout).getVisibility());

            // Progress 100 gives a 100 ms period: the torch flips at 100 ms and back at 200 ms,
            // and at 250 ms it still matches its state at 0.
            seekbar.setProgress(100);
            idle(0);
            boolean before = Phone.torch();
            idle(100);
            assertEquals(!before, Phone.torch());
            idle(100);
            assertEquals(before, Phone.torch());
            idle(50);
            assertEquals("no flip before the period", before, Phone.torch());

            click(main, stop);
            assertFalse(Phone.torch());
            assertEquals(R.drawable.toggleoff, Phone.image(main, R.id.stroboscope));
            assertEquals(R.drawable.buttonoff, Phone.image(main, R.id.buttononoff));
            assertEquals(View.GONE, main.findViewById(R.id.layoutstroboscope2).getVisibility());
            // A full second with the torch still off shows that no flip scheduled before the stop
            // turns it back on.
            idle(1000);
            assertFalse("stopped strobe leaves the torch off", Phone.torch());
        }
    }

    /**
     * No flash is given, yet the strobe icon still alternates: on at launch, off one second later,
     * on again after two.
     */
    @Test
    public void strobeIconBlinksEverySecondWhileIdle() {
        MainActivity main = launch();
        idle(0);
        int first = Phone.image(main, R.id.strobe);
        idle(1000);
        int second = Phone.image(main, R.id.strobe);
        idle(1000);
        assertEquals(R.drawable.strobeon, first);
        assertEquals(R.drawable.strobeoff, second);
        assertEquals(R.drawable.strobeon, Phone.image(main, R.id.strobe));
    }

    /**
     * Types the text into the custom dialog's EditText and confirms it; the extra idle lets work
     * posted after confirming run before the seekbar is read.
     */
    private void setMax(MainActivity main, String text) {
        click(main, R.id.custom);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        idle(0);
    }

    /**
     * 800 is taken and shown in a toast; empty text and "80O" (ending in the letter O) do not
     * parse, so the maximum falls back to 1000 instead of keeping the earlier 800.
     */
    @Test
    public void customMaximumSetsTheSeekbarMaxAndFallsBackTo1000() {
        MainActivity main = launch();
        SeekBar seekbar = main.findViewById(R.id.seekbar);
        setMax(main, "800");
        assertEquals(800, seekbar.getMax());
        assertEquals("Max: 800", ShadowToast.getTextOfLatestToast());
        setMax(main, "");
        assertEquals(1000, seekbar.getMax());
        setMax(main, "80O");
        assertEquals(1000, seekbar.getMax());
    }

    /**
     * A 40 ms point makes six torch changes come quickly; finally puts back 250 even if an
     * assertion fails.
     */
    @Test
    public void sosBlinksAndBeepsInMorseUntilASecondTap() throws Exception {
        MorseTable.POINT_TIME = 40L;
        try {
            Phone.giveFlash();
            MainActivity main = launch();
            click(main, R.id.sos);
            assertEquals(R.drawable.buttonsos, Phone.image(main, R.id.buttononoff));
            // Only changes of state are recorded, so six entries mean five flips were seen while
            // polling.
            List<Boolean> torch = new ArrayList<>();
            final boolean[] beeped = {false};
            // Beep's private static AUDIO_TRACK is read by reflection, so the test checks that the
            // player itself reports playing and not only the isBeepRunning flag.
            Field audioTrack = Beep.class.getDeclaredField("AUDIO_TRACK");
            audioTrack.setAccessible(true);
            Phone.waitFor(() -> {
                boolean on = Phone.torch();
                if (torch.isEmpty() || torch.get(torch.size() - 1) != on) torch.add(on);
                AudioTrack track = (AudioTrack) audioTrack.get(null);
                // |= keeps the flag true once any single poll saw the beep playing.
                beeped[0] |= Beep.isBeepRunning && track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
                return torch.size() >= 6;
            });
            assertTrue("the beep's AudioTrack plays", beeped[0]);
            assertTrue(torch.contains(true) && torch.contains(false));

            // The second tap clears the launched flag at once; the sleep then the idle give the
            // playback thread time to end and its posted work time to run before torch and beep
            // are checked.
            click(main, R.id.sos);
            assertFalse(MorseTable.messageMorseLaunched);
            Thread.sleep(200);
            idle(0);
            assertFalse(Phone.torch());
            assertFalse(Beep.isBeepRunning);
            assertEquals(R.drawable.buttonoff, Phone.image(main, R.id.buttononoff));
        } finally {
            MorseTable.POINT_TIME = 250L;
        }
    }

    /**
     * The decibel button sends ACTION_VIEW with this app's store link.
     */
    @Test
    public void decibelOpensTheStorePage() {
        MainActivity main = launch();
        click(main, R.id.decibel);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=bramevel.flash", intent.getDataString());
    }

    /**
     * Back stores the seekbar's progress as TIME and its max as MAX in "Settings", schedules the
     * interstitial display and shows the exit dialog.
     */
    @Test
    public void backSavesTimeAndMaxShowsTheExitDialogAndAsksForAnInterstitial() throws Exception {
        MainActivity main = launch();
        setMax(main, "900");
        ((SeekBar) main.findViewById(R.id.seekbar)).setProgress(120);
        main.onBackPressed();

        assertEquals(120, main.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("TIME", 0));
        assertEquals(900, main.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("MAX", 0));

        // The display runnable is pending right after back and is no longer queued 700 ms later.
        InterstitialNew interstitial = (InterstitialNew) Phone.field(main, "interstitial");
        Handler handler = (Handler) Phone.field(interstitial, "interstitialHandler");
        Runnable display = (Runnable) Phone.field(interstitial, "displayInterstitial");
        assertTrue(handler.hasCallbacks(display));
        idle(700);
        assertFalse(handler.hasCallbacks(display));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit), shadowOf(dialog).getTitle().toString());
        // Negative opens the store page; a second back brings a new exit dialog whose positive
        // button finishes the activity.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=bramevel.flash", shadowOf(main).getNextStartedActivity().getDataString());
        main.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /**
     * Counts every dialog shown so far in the test whose message is messagereview, so the count
     * adds up across several launches.
     */
    private static int reviewPrompts() {
        int prompts = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && Phone.app().getString(R.string.messagereview).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) prompts++;
        return prompts;
    }

    /**
     * Prompt at the first launch, none at the second; after FIRSTREVIEW is stored as true the
     * third launch prompts again, for a total of two.
     */
    @Test
    public void reviewPromptShowsOnceAtTheFirstLaunchAndWhenFirstReviewIsStored() {
        Phone.giveFlash();
        MainActivity first = launch();
        assertEquals("prompt at the first launch", 1, reviewPrompts());
        launch();
        assertEquals("not again", 1, reviewPrompts());
        first.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("FIRSTREVIEW", true).commit();
        launch();
        assertEquals(2, reviewPrompts());
    }

    /**
     * Values are written before launch so the activity reads them while it is set up.
     */
    @Test
    public void savedTimeAndMaxReachTheSeekbarAtLaunch() {
        Phone.app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("TIME", 640).putInt("MAX", 800).commit();
        MainActivity main = launch();
        SeekBar seekbar = main.findViewById(R.id.seekbar);
        assertEquals(800, seekbar.getMax());
        assertEquals(640, seekbar.getProgress());
    }
}
