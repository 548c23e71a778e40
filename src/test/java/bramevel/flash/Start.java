package bramevel.flash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import studio.StudioServer;
import support.Phone;

/**
 * The start: Robolectric stands in for the phone. It starts the studio server stand-in, points Url
 * at it, gives the camera service a camera "0" with a flash and grants CAMERA, launches the
 * launcher activity that the manifest names (App.onCreate has run first) and prints what the main
 * screen shows.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Phone.reset();
            StudioServer server = Phone.server();
            Phone.giveFlash();
            final Activity main = launchMain();
            // The server's answers (user created, update check, ad settings) come on other threads.
            Phone.waitFor(() -> !server.getUsers().isEmpty());
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(describe(main));
            server.stop();
        }
    }

    /** Starts the launcher activity of the manifest. */
    public static Activity launchMain() throws Exception {
        Intent intent = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** What the main screen shows: torch state, images of its buttons, dialogs. */
    public static String describe(Activity main) {
        StringBuilder screen = new StringBuilder("Main screen (" + main.getClass().getSimpleName() + ")\n");
        screen.append("  torch: ").append(Phone.torch() ? "on" : "off").append('\n');
        int[] ids = {R.id.buttononoff, R.id.stroboscope, R.id.strobe};
        for (int id : ids) {
            ImageView view = main.findViewById(id);
            int image = shadowOf(view.getDrawable()).getCreatedFromResId();
            screen.append("  ").append(main.getResources().getResourceEntryName(id)).append(": ")
                    .append(main.getResources().getResourceEntryName(image)).append('\n');
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            // The title of a support dialog, or else of a platform one.
            String title = text(dialog, android.support.v7.appcompat.R.id.alertTitle);
            if (title.isEmpty()) title = text(dialog, main.getResources().getIdentifier("alertTitle", "id", "android"));
            screen.append("  dialog: ").append(title).append(" - ").append(text(dialog, android.R.id.message)).append('\n');
        }
        return screen.toString();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
