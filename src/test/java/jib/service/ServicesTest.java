/*
 * Tests the four services that the app schedules through MyIntentService, the notifications that
 * Notif posts and what NotifReceiver and SendEvent do with their intents. Each test starts a
 * StudioServer whose file gives a push notification and an interstitial frequency. Started
 * services are read from Robolectric's queue and run by handing their intent to a newly built
 * service; some tests call the tick listeners directly from MyIntentService's static map.
 * ServiceNew's loop is checked both on its thread and as posts to the main looper.
 */
package jib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jib.activities.SendEvent;
import jib.ads.AdsToolsValues;
import jib.ads.admob.InterstitialActivity;
import jib.crypt.Encrypt;
import jib.crypt.SecurePreferences;
import jib.googlegms.Analytics;
import jib.objects.Notif;
import jib.objects.NotifReceiver;
import jib.service.base.MyIntentService;
import jib.service.encoursdecreation.ServiceNew;
import jib.service.listeners.ListenerOnServiceTick;
import jib.users.AccountTools;
import services.MyFirebaseMessagingService;
import studio.StudioServer;
import support.Phone;

/** The services that the app schedules, the notifications they post and what a click or a dismiss does. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Gives each test a new folder for the server's data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StudioServer server;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        File data = folder.newFolder("data");
        // The file gives push 12 with its title, text and link, and an interstitial frequency of
        // 6.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(data, "bramevel.flash.properties")), StandardCharsets.UTF_8)) {
            out.write("push.id=12\npush.title=Night mode\npush.text=The light screen now dims.\npush.url=http://studio.example/news\nads.interstitialFrequence=6\n");
        }
        server = Phone.server(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each read takes the intent off the queue, so a later call returns only services started
     * since the previous one.
     */
    private static List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(Phone.app()).getNextStartedService()) != null) started.add(intent);
        return started;
    }

    /**
     * Returns the first intent whose id extra matches, or null when none does.
     */
    private static Intent service(List<Intent> started, int id) {
        for (Intent intent : started) if (intent.getIntExtra("id", 0) == id) return intent;
        return null;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only notifications still posted, so cancelled ones are gone.
     */
    private static List<Notification> posted() {
        return shadowOf(notifications()).getAllNotifications();
    }

    /** The service handles the intent that the app started, with its first tick forced (hours aside). */
    private static void tick(Intent started) throws Exception {
        // The copy keeps the app's intent unchanged and only adds the flag that forces the first
        // tick.
        Intent intent = new Intent(started).putExtra("forceFirstTick", true);
        MyIntentService service = Robolectric.buildService(MyIntentService.class, intent).create().get();
        // onHandleIntent is reached through reflection with setAccessible, so its access level
        // does not matter.
        java.lang.reflect.Method handle = MyIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    /**
     * Ids 1001 to 1004 match the arrays in order: push check, local notification, user update and
     * ad settings, each with its repeat period and stop hour.
     */
    @Test
    public void appStartAndBootScheduleTheFourServices() throws Exception {
        List<Intent> started = startedServices();
        long[] repeat = {MyServices.CHECK_PUSH_NOTIFICATIONS_MS, MyServices.CHECK_LOCAL_NOTIFICATION_MS, MyServices.UPDATE_USER_MS, MyServices.UPDATE_ADS_POSITIONS_MS};
        int[] stopHour = {22, 22, 4, 0};
        for (int i = 0; i < 4; i++) {
            Intent intent = service(started, 1001 + i);
            assertNotNull("service " + (1001 + i), intent);
            assertEquals(MyIntentService.class.getName(), intent.getComponent().getClassName());
            assertEquals(repeat[i], intent.getLongExtra("ms", 0));
            assertEquals(stopHour[i], intent.getIntExtra("stopHour", -1));
            assertNotNull(listener(1001 + i));
        }
        // Only the push service is checked for the wake-up flag.
        assertTrue(service(started, 1001).getBooleanExtra("wakeUp", false));

        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The queue was drained above, so 4 counts only the services the boot broadcast started.
        assertEquals(4, startedServices().size());

        // An inactive service is skipped, the others start.
        new SecurePreferences(Phone.app(), "scheduledServices", Encrypt.getDefaultBasicKey(Phone.app()), true).putBoolean("pushNotif", false);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        started = startedServices();
        assertEquals(3, started.size());
        assertNull(service(started, 1001));
        assertFalse("an unset service reads as the default asked for", MyServices.isServiceActive(Phone.app(), false, MyServices.ServicesType.LOCAL_NOTIF));
        assertNotEquals("each package its own analytics property", Analytics.getAnalyticsId("bramevel.decibel"), Analytics.getAnalyticsId("bramevel.flappypig"));
    }

    @Test
    public void pushTickPostsTheServersLastNotificationOnceAndAClickGoesThroughSendEvent() throws Exception {
        // The push service's intent from the app start.
        Intent push = service(startedServices(), 1001);
        AdsToolsValues.getInstance(Phone.app()).setPushNotificationsActive(true);
        tick(push);
        // Waits for both the notification and the record that push 12 was displayed, since they
        // don't arrive at once.
        Phone.waitFor(() -> posted().size() == 1 && Notif.isPushNotificationAlreadyDisplayed(Phone.app(), 12));
        Notification notification = posted().get(0);
        assertEquals("Night mode", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The light screen now dims.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("12", Notif.getIdLastPushNotificationDisplayed(Phone.app()));

        // The click: SendEvent sends the analytics event, opens the url and cancels the notification.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        // Creating SendEvent with the click's intent is enough to start the link, send the event
        // and cancel the notification.
        SendEvent sendEvent = Robolectric.buildActivity(SendEvent.class, click).create().get();
        Intent opened = shadowOf(sendEvent).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://studio.example/news", opened.getDataString());
        // The push id reaches the opened activity under SendEvent's prefix.
        assertEquals("12", opened.getStringExtra(SendEvent.PREFIX + "id"));
        assertTrue(posted().isEmpty());
        boolean event = false;
        for (Map<String, String> hit : GoogleAnalytics.getInstance(Phone.app()).getHits())
            event |= SendEvent.ACTION_OPEN_PUSH_NOTIF.equals(hit.get("&ea")) && hit.get("&el").endsWith("http://studio.example/news");
        assertTrue("analytics event of the click", event);

        // The same push is not shown twice.
        tick(push);
        // Gives a second notification time to arrive before checking that none did.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posted().isEmpty());
    }

    /**
     * The listeners are kept in a static map keyed by service id, so the field is read with a null
     * instance.
     */
    private static ListenerOnServiceTick listener(int id) throws Exception {
        Field field = MyIntentService.class.getDeclaredField("mListenersList");
        field.setAccessible(true);
        return (ListenerOnServiceTick) ((Map<?, ?>) field.get(null)).get(id);
    }

    @Test
    public void userAndAdServicesSendTheAccountAndFetchTheAdSettings() throws Exception {
        // The user tick sends the account, which then shows up on the server under the Android id.
        listener(1003).onTick(Phone.app(), 1003);
        Phone.waitFor(() -> server.getUsers().containsKey(AccountTools.getAndroidId(Phone.app())));
        listener(1004).onTick(Phone.app(), 1004);
        // The ad tick fetches the settings, whose frequency of 6 comes from the file.
        Phone.waitFor(() -> AdsToolsValues.getInstance(Phone.app()).getInterstitialFrequence() == 6);
    }

    @Test
    public void pushErrorReschedulesTwoMinutesLater() throws Exception {
        AdsToolsValues.getInstance(Phone.app()).setPushNotificationsActive(true);
        // With the server stopped the push request fails.
        server.stop();
        long now = System.currentTimeMillis();
        listener(1001).onTick(Phone.app(), 1001);
        // After a failure the next run is set 120000 ms from now; 5 s of margin allows for the
        // time the request takes.
        Phone.waitFor(() -> Math.abs(MyIntentService.getScheduledTime(Phone.app(), 1001) - (now + 120000)) < 5000);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void localNotificationPostsWhenUnseenForTheConfiguredDaysOncePerPeriod() throws Exception {
        Intent local = service(startedServices(), 1002);
        AdsToolsValues.getInstance(Phone.app()).setLocalNotificationDaysFrequence(3);
        // With 3 days as the period, last seen 2 days ago is too recent for a notification.
        AccountTools.setLastSeen(Phone.app(), System.currentTimeMillis() - 2 * 86400000L);
        tick(local);
        assertTrue("seen 2 days ago", posted().isEmpty());

        // 3 days and 1 s ago is past the period, so one notification is posted.
        AccountTools.setLastSeen(Phone.app(), System.currentTimeMillis() - 3 * 86400000L - 1000);
        tick(local);
        assertEquals(1, posted().size());
        assertEquals(Phone.app().getString(jib.library.R.string.nofitTitle),
                posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The second tick finds the notification already sent for this period even though none is
        // posted.
        notifications().cancelAll();
        tick(local);
        assertTrue("once per period", posted().isEmpty());
    }

    @Test
    public void dismissCancelsAndOpensTheTargetUnlessDefaultOrTheInterstitial() throws Exception {
        // The default local notification, with every argument null.
        Notif.displayDefaultLocalNotif(Phone.app(), null, null, null);
        Intent dismiss = shadowOf(posted().get(0).deleteIntent).getSavedIntent();
        new NotifReceiver().onReceive(Phone.app(), dismiss);
        assertTrue(posted().isEmpty());
        // Dismissing it cancels it and starts no activity.
        assertNull("default dismiss opens nothing", shadowOf(Phone.app()).getNextStartedActivity());

        Notif notif = new Notif(Phone.app(), "t", "title", "text");
        notif.setId(5);
        // A dismiss target set on the notification is opened when it is dismissed.
        notif.setDeleteIntent("http://studio.example/later", null);
        notif.show(5);
        new NotifReceiver().onReceive(Phone.app(), shadowOf(posted().get(0).deleteIntent).getSavedIntent());
        assertTrue(posted().isEmpty());
        assertEquals("http://studio.example/later", shadowOf(Phone.app()).getNextStartedActivity().getDataString());

        // An intent flagged as interstitial starts InterstitialActivity and passes the unit id on.
        new NotifReceiver().onReceive(Phone.app(), new Intent().putExtra("is_interstitial", "1").putExtra("interstitialId", "ca-app-pub-1/2"));
        Intent interstitial = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
        assertEquals("ca-app-pub-1/2", interstitial.getStringExtra("interstitialId"));
    }

    @Test
    public void firebaseMessagesReachTheServiceThatTheManifestRegisters() {
        // The manifest must resolve Firebase's messaging action to this service.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Phone.app().getPackageName());
        List<ResolveInfo> resolved = Phone.app().getPackageManager().queryIntentServices(event, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), resolved.get(0).serviceInfo.name);
        Bundle message = new Bundle();
        message.putString("google.message_id", "m1");
        message.putString("title", "hello");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The test passes as long as handling a message with a title does not throw.
        service.onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void inboxKeepsSixLinesThenDots() {
        String[] lines = {"1", "2", "3", "4", "5", "6", "7", "8"};
        Notif notif = new Notif(Phone.app(), "t", "title", "text");
        notif.setInbox("big", "summary", lines);
        // 8 lines give the first 6 plus a line of three dots, 7 in all.
        notif.show(3);
        CharSequence[] shown = posted().get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(7, shown.length);
        assertEquals("6", shown[5].toString());
        assertEquals("...", shown[6].toString());

        notif = new Notif(Phone.app(), "t", "title", "text");
        notif.setInbox("big", "summary", new String[] {"a", "b", "c"});
        notif.show(4);
        // With 6 lines or fewer, every line is kept and no dots are added.
        assertEquals(3, shown(4).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
    }

    /**
     * Null when no notification with that id is posted.
     */
    private static Notification shown(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    @Test
    public void progressRunsOngoingThenShowsTheFinishTextAndStopsWhenCancelled() throws Exception {
        Notif notif = new Notif(Phone.app(), "t", "Download", "running");
        // While running the notification is ongoing and its id is the one recorded as in progress;
        // at the end it shows the finish text, is no longer ongoing, and the record reads -1.
        notif.setProgress(1, "done", true, null, null);
        notif.show(21);
        Phone.waitFor(() -> shown(21) != null);
        assertTrue((shown(21).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(21, Notif.getNotificationProgressLaunched(Phone.app()));
        Phone.waitFor(() -> "done".equals(String.valueOf(shown(21).extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertEquals(0, shown(21).flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(-1, Notif.getNotificationProgressLaunched(Phone.app()));

        Notif cancelled = new Notif(Phone.app(), "t", "Download", "running");
        cancelled.setProgress(2, "done", true, null, null);
        cancelled.show(22);
        Phone.waitFor(() -> shown(22) != null);
        // The 2500 ms wait is longer than this progress runs, so a cancelled one that posted again
        // would be seen.
        Notif.cancelNotification(Phone.app(), 22);
        Thread.sleep(2500);
        assertNull("a cancelled progress is not shown again", shown(22));

        // A time of 0 keeps the bar indeterminate, then finishes.
        Notif indeterminate = new Notif(Phone.app(), "t", "Download", "running");
        indeterminate.setProgress(0, "done", true, null, null);
        indeterminate.show(23);
        Phone.waitFor(() -> shown(23) != null);
        assertTrue(shown(23).extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        Phone.waitFor(() -> "done".equals(String.valueOf(shown(23).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }

    /**
     * Intents to one class that differ only in extras count as the same PendingIntent, so this
     * checks that each button still carries its own choice.
     */
    @Test
    public void actionButtonsToOneTargetKeepTheirOwnExtras() {
        Notif notif = new Notif(Phone.app(), "t", "title", "text");
        String[] choices = {"on", "off"};
        for (String choice : choices) {
            HashMap<String, String> data = new HashMap<>();
            data.put("choice", choice);
            notif.addActionButton(0, choice, InterstitialActivity.class, data);
        }
        notif.show(5);
        Notification.Action[] actions = shown(5).actions;
        for (int i = 0; i < choices.length; i++)
            assertEquals(choices[i], shadowOf(actions[i].actionIntent).getSavedIntent().getStringExtra("choice"));
    }

    /** Sleeps in each pass, as the check services do. */
    public static class Sleeper extends ServiceNew {
        @Override
        public void myLoopMethod() {
            sleep(20);
        }

        /**
         * Exposes the loop thread that ServiceNew keeps, so the test can wait for it to end.
         */
        Thread loop() {
            return thread;
        }
    }

    /** Counts its passes; a loop that keeps the main thread fails at the sixth. */
    public static class Counter extends ServiceNew {
        /**
         * Static so the test can reset it and read it from outside the service.
         */
        static int passes;

        @Override
        public void myLoopMethod() {
            // If passes ran back to back on the main thread, idle would never return; the throw at
            // the sixth pass ends the test instead.
            if (++passes > 5) throw new IllegalStateException("the loop keeps the main thread");
        }
    }

    @Test
    public void serviceNewLoopsUntilDestroyedOnItsThreadOrThroughTheHandler() throws Exception {
        ServiceController<Sleeper> sleeper = Robolectric.buildService(Sleeper.class).create();
        Thread loop = sleeper.get().loop();
        Thread.sleep(100);
        sleeper.destroy();
        // Waits up to 1 s for the loop thread to end after destroy.
        loop.join(1000);
        assertFalse("the thread ends at destroy", loop.isAlive());

        // Running the tasks still queued first lets the single runOneTask below reach the
        // counter's post.
        shadowOf(Looper.getMainLooper()).idle();
        Counter.passes = 0;
        // A static switch: with it false, each pass is posted to the main looper instead of run on
        // a thread.
        ServiceNew.USE_THREAD_INSTEAD_OF_HANDLER = false;
        try {
            Counter counter = Robolectric.buildService(Counter.class).get();
            counter.onCreate();
            // One task gives exactly one pass, so a pass does not run the next one straight away.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals("one pass a post", 1, Counter.passes);
            counter.onDestroy();
            // After destroy, no further pass runs even when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, Counter.passes);
        } finally {
            // Restored in finally because the static switch would otherwise stay false for later
            // tests.
            ServiceNew.USE_THREAD_INSTEAD_OF_HANDLER = true;
        }
    }
}
