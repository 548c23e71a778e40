/*
 * Robolectric tests of the library's exchanges with a local StudioServer: the update check and its
 * popup, the ad settings, and the creation and later update of the user account, plus the JSON,
 * HTTP and encrypted-preference helpers under them. Each test first writes the properties file
 * that the server's answers come from, then starts MainActivity or calls the library directly.
 * Answers arrive on request threads, so tests poll with Phone.waitFor or sleep and idle the main
 * looper before they count dialogs. Dates stored in preferences are moved back to get past the
 * library's 15-minute and 10-minute pauses between requests.
 */
package jib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import bramevel.flash.MainActivity;
import jib.activities.SettingsActivity;
import jib.ads.AdsToolsValues;
import jib.app.MApplication;
import jib.app.Url;
import jib.crypt.Encrypt;
import jib.crypt.SecurePreferences;
import jib.net.CheckAppInfos;
import jib.net.HttpRequestHelper;
import jib.net.JsonHelper;
import jib.net.listeners.ListenerCheckUpdate;
import jib.net.listeners.http.ListenerHttpStringResult;
import jib.users.AccountTools;
import jib.users.UserGamer;
import jib.users.listeners.ListenerCreateOrUpdateUser;
import studio.StudioServer;
import support.Phone;

/** What the library asks the studio's site: update check, ad settings, user account; and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {
    /**
     * Gives each test a new folder for the server's data, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StudioServer server;
    private File data;

    /**
     * Order matters: Phone.reset runs before the folder and server are made, and the server is
     * started on the folder that write() later fills.
     */
    @Before
    public void setUp() throws Exception {
        Phone.reset();
        Phone.giveFlash();
        data = folder.newFolder("data");
        server = Phone.server(data);
    }

    /**
     * Stops the server so the next test can start its own.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Replaces the whole properties file on each call, so any key not passed again is gone from
     * the server's next answer.
     */
    private void write(String... lines) throws Exception {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(data, "bramevel.flash.properties")), StandardCharsets.UTF_8)) {
            for (String line : lines) out.write(line + "\n");
        }
    }

    /**
     * False both when the account is still to be sent and when the flag has never been written.
     */
    private static boolean accountSent() {
        return AccountTools.getAccountPrefs(Phone.app()).getBoolean("accountSent", false);
    }

    /**
     * Assumes the latest shown dialog is the update popup once at least one has appeared.
     */
    private static AlertDialog updatePopup() throws Exception {
        Phone.waitFor(() -> updatePopups() > 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts every dialog shown since the last ShadowDialog.reset, open or dismissed, whose
     * AlertDialog title equals the new-version string; dialogs without that title view are
     * skipped.
     */
    private static int updatePopups() {
        int popups = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (title != null && Phone.app().getString(jib.library.R.string.newVersion).equals(title.getText().toString())) popups++;
        }
        return popups;
    }

    /** Lets the answers still on their way arrive. */
    private static void settle() throws Exception {
        // The sleep gives request threads time to finish; idling then runs the callbacks they
        // posted to the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last answer to the update check came that many minutes ago. */
    private static void checkedAgo(int minutes) {
        // The 1000L keeps the product in long arithmetic; 15 minutes gives a date 900000 ms before
        // now.
        Phone.app().getSharedPreferences("checkUpdate", 0).edit().putLong("resultDate", System.currentTimeMillis() - minutes * 60 * 1000L).commit();
    }

    /**
     * Throws a NullPointerException for a dialog that has no standard message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling lets the click's handler run before the started activity is read; the method fails
     * unless that activity is a VIEW intent.
     */
    private static String update(AlertDialog popup) {
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void higherOnlineVersionShowsTheServersMessageAndUpdateOpensTheStore() throws Exception {
        // An online versionCode of 2, above the installed app's 1, makes the popup show.
        write("app.versionCode=2", "app.message=Version 2 is here");
        Phone.installedBefore();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog popup = updatePopup();
        assertEquals("Version 2 is here", message(popup));
        // With no rescue package in the answer, the store link is built from the app's own
        // package.
        assertEquals("market://details?id=bramevel.flash", update(popup));
    }

    @Test
    public void updateOpensTheRescueUrlOrPackage() throws Exception {
        Phone.installedBefore();
        // A rescue value starting with http is opened as it stands.
        write("app.versionCode=3", "app.message=Moved", "app.rescuePackage=http://studio.example/flash.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("http://studio.example/flash.apk", update(updatePopup()));

        // Lets the first activity's other answers land, clears the dialog history so updatePopup
        // sees only the next popup, and moves the last answer back 15 minutes so the new activity
        // asks again.
        settle();
        ShadowDialog.reset();
        checkedAgo(15);
        // A rescue value that is a package name is turned into a store link for that package.
        write("app.versionCode=3", "app.message=Moved", "app.rescuePackage=bramevel.flashlight");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("market://details?id=bramevel.flashlight", update(updatePopup()));
    }

    /**
     * With app.mandatory=1, each resume shows the popup once more.
     */
    @Test
    public void mandatoryUpdateShowsAgainOnResume() throws Exception {
        Phone.installedBefore();
        write("app.versionCode=2", "app.mandatory=1", "app.message=Needed");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        updatePopup();
        // Counting after settle keeps every popup the setup shows in the baseline, so the
        // assertion checks only what the resume adds.
        settle();
        int shown = updatePopups();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, updatePopups());
    }

    /**
     * An answer less than 15 minutes old blocks the next check; moving it back 15 minutes lets a
     * later activity ask again.
     */
    @Test
    public void noNewCheckWithinFifteenMinutesOfAnAnswer() throws Exception {
        write("app.versionCode=2", "app.message=Version 2 is here");
        Phone.installedBefore();
        Robolectric.buildActivity(MainActivity.class).setup();
        updatePopup();
        settle();
        int shown = updatePopups();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals("no request within 15 minutes", shown, updatePopups());

        // The captured shown value is fixed, so waitFor ends only on a popup beyond those of the
        // first activity.
        checkedAgo(15);
        Robolectric.buildActivity(MainActivity.class).setup();
        Phone.waitFor(() -> updatePopups() > shown);
    }

    /**
     * The online version equals the installed one, so the check calls noNeedUpdate and no popup is
     * ever shown.
     */
    @Test
    public void sameOnlineVersionShowsNoPopup() throws Exception {
        write("app.versionCode=1", "app.message=Same");
        Phone.installedBefore();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Without this the direct checkUpdate below would fall inside the 15 minutes after setup's
        // answer and send no request.
        checkedAgo(15);
        AtomicReference<String> answer = new AtomicReference<>();
        new CheckAppInfos(main).checkUpdate(new ListenerCheckUpdate() {
            public void needUpdate(String a, String b, String c, boolean d, String e, HashMap<String, String> f) {
                answer.set("needUpdate");
            }

            public void noNeedUpdate(HashMap<String, String> infos) {
                answer.set("noNeedUpdate");
            }
        });
        Phone.waitFor(() -> answer.get() != null);
        settle();
        assertEquals("noNeedUpdate", answer.get());
        assertEquals(0, updatePopups());
    }

    /**
     * The ad settings fetched at start are applied to AdsToolsValues, stored under encrypted keys,
     * and not fetched again until 10 minutes after the last answer.
     */
    @Test
    public void adSettingsAreStoredEncryptedAndNotFetchedAgainWithinTenMinutes() throws Exception {
        write("ads.interstitialFrequence=4", "ads.pushNotifications=1", "ads.notificationFrequence=2", "ads.adType=2", "ads.adTimer=45");
        Phone.installedBefore();
        Robolectric.buildActivity(MainActivity.class).setup();
        AdsToolsValues values = AdsToolsValues.getInstance(Phone.app());
        // The result date is stamped after every setting is applied.
        Phone.waitFor(() -> values.getLastResultDate() > 0);
        assertEquals(4, values.getInterstitialFrequence());
        assertTrue(values.isInterstitialActive());
        assertTrue(values.isPushNotificationsActive());
        assertTrue(values.isLocalNotificationActive());
        assertEquals(2, values.getLocalNotificationDaysFrequence());
        assertEquals(2, values.getAdTypeId());
        assertEquals(45, values.getAdTimerTimeBetweenAds());
        // The timer counts as active with a non-zero number of seconds between ads, as 45 here.
        assertTrue(values.isAdTimerActive());
        // The plain key is absent because the names are stored encrypted.
        assertFalse("stored encrypted", Phone.app().getSharedPreferences("ads_preferences", Context.MODE_PRIVATE).getAll().containsKey("interstitialFrequence"));

        // The new file would set the frequency to 0; it only takes effect if a fetch happens.
        write("ads.interstitialFrequence=0");
        AtomicInteger fetched = new AtomicInteger();
        MApplication.initializeAds(Phone.app(), result -> fetched.incrementAndGet());
        // Gives a request that should not happen time to answer and call the listener.
        Thread.sleep(300);
        assertEquals("no fetch within 10 minutes", 0, fetched.get());

        // Opens the same ads_preferences file with the default key, as the library's reads of it
        // do, to move the last answer back 10 minutes.
        new SecurePreferences(Phone.app(), "ads_preferences", Encrypt.getDefaultBasicKey(Phone.app()), true)
                .putLong("resultDate", System.currentTimeMillis() - 10 * 60 * 1000);
        MApplication.initializeAds(Phone.app(), result -> fetched.incrementAndGet());
        Phone.waitFor(() -> fetched.get() == 1);
        // A frequency of 0 also turns the interstitial off.
        assertEquals(0, values.getInterstitialFrequence());
        assertFalse(values.isInterstitialActive());
    }

    /**
     * Without Phone.installedBefore the launch is the first one, so a new user is created on the
     * server, keyed by the Android id.
     */
    @Test
    public void firstLaunchCreatesTheUserAndLaterSendsUpdateIt() throws Exception {
        write("app.versionCode=1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.waitFor(() -> !server.getUsers().isEmpty());
        Map<String, String> user = server.getUsers().get(AccountTools.getAndroidId(Phone.app()));
        assertNotNull(user);
        assertEquals("bramevel.flash", user.get("package"));
        assertEquals("1.0", user.get("versionName"));
        assertEquals("1", user.get("versionCode"));
        assertEquals("", user.get("nickname"));
        assertEquals(AccountTools.getCurrentISO3LanguageCode(), user.get("languageCode"));
        assertEquals(AccountTools.getCurrentCountryCode(), user.get("countryCode"));
        assertEquals("0", user.get("newsletter"));
        assertTrue(Long.parseLong(user.get("lastSeen")) > 0);
        assertFalse(MApplication.getCurrentUser(Phone.app()).isNewUser());

        // destroy sends the account again: the server updates the known user
        AccountTools.scheduleSendAccount(Phone.app());
        SettingsActivity.setNewsletterActive(Phone.app(), true);
        controller.pause().stop().destroy();
        Phone.waitFor(StudioTest::accountSent);
        assertEquals("1", server.getUsers().get(AccountTools.getAndroidId(Phone.app())).get("newsletter"));
        // The second send updates the entry under the same Android id instead of adding one.
        assertEquals(1, server.getUsers().size());
    }

    @Test
    public void aSendThatFailsTellsTheListenerAndLeavesTheAccountToSendAgain() throws Exception {
        // Starts with the flag true, so its change to false shows the failed send marked the
        // account to be sent again.
        AccountTools.setAccountSentSuccess(Phone.app());
        int port;
        // The socket is closed as soon as its free port is read, so requests to that port are
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Points the library's host at the refused port; it is a static field that later requests
        // also read.
        Url.DRGAMES_HOST = "localhost:" + port;
        AtomicReference<String> result = new AtomicReference<>();
        AccountTools.send(Phone.app(), null, new ListenerCreateOrUpdateUser() {
            public void onUserCreated(String id) {
                result.set("created");
            }

            public void onError(String message) {
                result.set("error");
            }
        });
        // The listener is told before the account is marked to send again, on the request's thread.
        Phone.waitFor(() -> result.get() != null && !accountSent());
        assertEquals("error", result.get());
    }

    /**
     * Runs the same steps for the OK and the No button, clearing app_infos each pass so every
     * launch starts from the same stored state.
     */
    @Test
    public void newVersionWithTheNewsletterOffAsksForItOkTurnsItOnNoOff() throws Exception {
        String[] buttons = {"ok", "no"};
        for (String button : buttons) {
            Phone.app().getSharedPreferences("app_infos", 0).edit().clear().commit();
            AccountTools.setNeedToDisplayAlertNewsletter(Phone.app(), true);
            SettingsActivity.setNewsletterActive(Phone.app(), false);
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog alert = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing() && message(dialog).equals(Phone.app().getString(jib.library.R.string.newsletterMessage))) alert = (AlertDialog) dialog;
            assertNotNull(alert);
            // OK is the positive button; No is the neutral one.
            alert.getButton("ok".equals(button) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("ok".equals(button), AccountTools.isNewsletterActive(Phone.app()));
            // Either button clears the request to show the alert, so it is not shown again.
            assertFalse(AccountTools.isNeededToDisplayAlertNewsletter(Phone.app()));
        }
    }

    @Test
    public void resumeThenPauseAddsTheSessionToTimePlayed() throws Exception {
        // Pausing first makes sure the setup's own session is already in the total read as before.
        Phone.installedBefore();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        UserGamer user = MApplication.getCurrentUser(Phone.app());
        controller.pause();
        long before = user.getTimePlayed();
        controller.resume();
        Thread.sleep(300);
        controller.pause();
        // The 300 ms of sleep between resume and pause must be added, so time played is counted in
        // milliseconds.
        assertTrue(user.getTimePlayed() - before >= 300);
    }

    @Test
    public void jsonHelperReadsArraysAndSingleObjectsAndGivesNothingForBrokenText() {
        assertEquals("1", JsonHelper.jsonToHashMapList("[{\"a\":1,\"b\":\"x\"},{\"a\":2}]").get(0).get("a"));
        assertEquals(2, JsonHelper.jsonToHashMapList("[{\"a\":1,\"b\":\"x\"},{\"a\":2}]").size());
        // A single object gives a list with one map.
        assertEquals("x", JsonHelper.jsonToHashMapList("{\"b\":\"x\"}").get(0).get("b"));
        // Truncated text, HTML, null and an array of non-objects all give an empty list instead of
        // throwing.
        assertEquals(0, JsonHelper.jsonToHashMapList("[{\"a\":1},").size());
        assertEquals(0, JsonHelper.jsonToHashMapList("<html>error</html>").size());
        assertEquals(0, JsonHelper.jsonToHashMapList(null).size());
        assertEquals(0, JsonHelper.jsonToHashMapList("[1,2]").size());
    }

    /**
     * Blocks until the request's listener answers, returning "success" or "error" and leaving the
     * HTTP status of an error in status.
     */
    private static String get(String url, AtomicInteger status) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        HttpRequestHelper.GETAndGetResponseToString(url, null, new ListenerHttpStringResult() {
            public void onSuccess(String data) {
                result.set("success");
            }

            public void onError(String data, int code) {
                status.set(code);
                result.set("error");
            }
        });
        Phone.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void httpErrorStatusOrABodyCutMidwayReachesOnError() throws Exception {
        AtomicInteger status = new AtomicInteger();
        // A missing page on the studio server gives status 404.
        assertEquals("error", get(Url.WEBSITE_APPS() + "tools/missing.php", status));
        assertEquals(404, status.get());

        try (ServerSocket socket = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    // Reads the request line first so the client has sent its request before the
                    // answer arrives.
                    new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
                    // Declares a chunk of 0x40 (64) bytes but sends only a few before
                    // try-with-resources closes the socket, so the body ends in the middle.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n[{\"id\"".getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // An exception here only ends this thread; the test sees it as a request that
                    // never answers properly.
                    throw new RuntimeException(e);
                }
            }).start();
            assertEquals("error", get("http://localhost:" + socket.getLocalPort() + "/", status));
        }
    }

    @Test
    public void securePreferencesReadBackEveryTypeAndGiveTheDefaultForUnreadableData() {
        // Every type is read back as written, and nothing is kept under its plain key.
        SecurePreferences prefs = new SecurePreferences(Phone.app(), "test_prefs", "key", true);
        prefs.putString("s", "é text");
        prefs.putInt("i", -42);
        prefs.putLong("l", 1234567890123L);
        prefs.putBoolean("b", true);
        prefs.putEasy("e", 7L);
        assertEquals("é text", prefs.getString("s", "none"));
        assertEquals(-42, prefs.getInt("i", 0));
        assertEquals(1234567890123L, prefs.getLong("l", 0));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(7L, prefs.getEasy("e", 0L));
        assertFalse("nothing stored in clear", Phone.app().getSharedPreferences("test_prefs", 0).getAll().containsKey("s"));
        // Storing null for a key makes the next read return the default.
        prefs.putString("s", null);
        assertEquals("none", prefs.getString("s", "none"));

        // The same file read with another key can't be decrypted: defaults come back.
        SecurePreferences other = new SecurePreferences(Phone.app(), "test_prefs", "other key", false);
        // Text that is not valid Base64 makes getInt return the default instead of throwing.
        Phone.app().getSharedPreferences("test_prefs", 0).edit().putString("i", "not base64 !").commit();
        assertEquals(5, other.getInt("i", 5));
        prefs.putString("t", "text");
        // Every stored entry is replaced with the same short value, which doesn't decrypt under
        // the key, so getString and getLong give their defaults.
        for (String stored : Phone.app().getSharedPreferences("test_prefs", 0).getAll().keySet())
            Phone.app().getSharedPreferences("test_prefs", 0).edit().putString(stored, "AAAA").commit();
        assertEquals("fallback", prefs.getString("t", "fallback"));
        assertEquals(9L, prefs.getLong("l", 9L));
    }
}
