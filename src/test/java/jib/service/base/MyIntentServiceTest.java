/*
 * Tests one run of MyIntentService.onHandleIntent: a listener registered under id 77 counts its
 * calls, and each test builds an intent with that id, a period of 60000 ms and an hours window,
 * handles it, then reads the next alarm from the shadow AlarmManager. Phone.reset clears shared
 * library state before each test, and the static stop list is emptied after each one. The window
 * rules are checked by calling the private canScheduleServiceAtThisTime through reflection with a
 * hand-built Time.
 */
package jib.service.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import support.Phone;

/** A tick of MyIntentService: the listener inside the hours window, the next alarm, the stop list. */
@RunWith(RobolectricTestRunner.class)
public class MyIntentServiceTest {
    private static final int ID = 77;
    /**
     * Counts listener calls; each test gets a new instance, so every count starts at zero.
     */
    private final AtomicInteger ticks = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        MyIntentService.setListener(ID, (context, id) -> ticks.incrementAndGet());
    }

    @After
    public void tearDown() {
        // The stop list is static, so an id left in it would stop the service in later tests.
        MyIntentService.idsListServiceToStop.clear();
    }

    private static Intent intent(int startHour, int startMinute, int stopHour, int stopMinute) {
        return new Intent(Phone.app(), MyIntentService.class).putExtra("id", ID).putExtra("ms", 60000L)
                .putExtra("startHour", startHour).putExtra("startMinute", startMinute)
                .putExtra("stopHour", stopHour).putExtra("stopMinute", stopMinute);
    }

    private static void handle(Intent intent) {
        // onHandleIntent is called directly on the test thread, so its listener call and alarm are
        // in place when the asserts run.
        Robolectric.buildService(MyIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void aTickInsideTheWindowRunsTheListenerAndArmsTheNextAlarm() {
        // Read before handling so the trigger time can be checked against now + 60000 ms, with
        // 5000 ms of slack for the run itself.
        long now = System.currentTimeMillis();
        // A window of 0:00 to 0:00 covers the whole day (see hoursWindowRules), so this tick
        // always falls inside it.
        handle(intent(0, 0, 0, 0));
        assertEquals(1, ticks.get());
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 60000)) < 5000);
        assertEquals(alarm.triggerAtTime, MyIntentService.getScheduledTime(Phone.app(), ID));
        assertTrue(MyIntentService.isAlreadyScheduled(Phone.app(), ID));
        Intent next = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ID, next.getIntExtra("id", 0));
    }

    @Test
    public void outsideTheWindowNoTickButTheAlarmMovesToTheNextStartTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Picks a window in the other half of the day. At 9:00 it is 13:30 to 23:00, and at 15:00
        // it is 1:30 to 11:00, so the current time is always outside.
        int start = hour < 12 ? 13 : 1;
        int stop = hour < 12 ? 23 : 11;
        handle(intent(start, 30, stop, 0));
        assertEquals(0, ticks.get());
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, start);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        // A start time already past today moves to the next day. At 15:00 a start of 1:30 is
        // expected tomorrow at 1:30.
        if (expected.getTimeInMillis() < System.currentTimeMillis()) expected.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(Math.abs(alarm().triggerAtTime - expected.getTimeInMillis()) < 2000);

        // A forced first tick runs even outside the window, and only the first one.
        handle(intent(start, 30, stop, 0).putExtra("forceFirstTick", true));
        assertEquals(1, ticks.get());
        // The default of true makes a missing extra fail, so the next alarm's intent must carry
        // forceFirstTick as false.
        assertFalse(shadowOf(alarm().operation).getSavedIntent().getBooleanExtra("forceFirstTick", true));
    }

    @Test
    public void anIdInTheStopListStopsWithoutANewAlarm() {
        MyIntentService.idsListServiceToStop.add(ID);
        handle(intent(0, 0, 0, 0));
        assertEquals(0, ticks.get());
        assertNull(alarm());
        MyIntentService.idsListServiceToStop.clear();
        // Second way to stop: the stopService extra, with the stop list empty.
        handle(intent(0, 0, 0, 0).putExtra("stopService", true));
        assertEquals(0, ticks.get());
        assertNull(alarm());
    }

    private static boolean inWindow(int startHour, int startMinute, int stopHour, int stopMinute, int hour, int minute) throws Exception {
        // Sunday is given as the day; these windows set no weekDays extra.
        return inWindow(intent(startHour, startMinute, stopHour, stopMinute), hour, minute, Time.SUNDAY);
    }

    private static boolean inWindow(Intent intent, int hour, int minute, int weekDay) throws Exception {
        Method method = MyIntentService.class.getDeclaredMethod("canScheduleServiceAtThisTime", Bundle.class, Time.class);
        method.setAccessible(true);
        Time time = new Time();
        time.hour = hour;
        time.minute = minute;
        time.weekDay = weekDay;
        return (Boolean) method.invoke(new MyIntentService(), intent.getExtras(), time);
    }

    @Test
    public void hoursWindowRules() throws Exception {
        assertTrue("inside", inWindow(8, 0, 22, 0, 12, 0));
        assertTrue("at the start", inWindow(8, 0, 22, 0, 8, 0));
        assertFalse("before the start", inWindow(8, 0, 22, 0, 7, 59));
        assertFalse("before the start minute", inWindow(8, 30, 22, 0, 8, 29));
        assertTrue(inWindow(8, 0, 22, 0, 21, 59));
        assertFalse("at the stop minute", inWindow(8, 0, 22, 0, 22, 0));
        assertFalse("after the stop", inWindow(8, 0, 22, 0, 23, 0));
        assertTrue("all day", inWindow(0, 0, 0, 0, 3, 17));
        assertTrue("all day up to 24h", inWindow(0, 0, 24, 0, 23, 59));
        // A stop of 0:00 closes the window at midnight, so 6:37 falls inside a window that starts
        // at 0:37.
        assertTrue("a stop of 0:00 is the end of the day", inWindow(0, 37, 0, 0, 6, 37));
        assertFalse("before the start minute of hour 0", inWindow(0, 37, 0, 0, 0, 10));
        // A start after the stop does not wrap past midnight, so 23:00 is outside a window of
        // 22:00 to 6:00.
        assertFalse("no window across midnight", inWindow(22, 0, 6, 0, 23, 0));

        Intent workDays = intent(8, 0, 22, 0).putExtra("weekDays", new int[] {Time.MONDAY, Time.TUESDAY, Time.WEDNESDAY, Time.THURSDAY, Time.FRIDAY});
        assertTrue("a listed day", inWindow(workDays, 12, 0, Time.MONDAY));
        assertFalse("a day not listed", inWindow(workDays, 12, 0, Time.SATURDAY));
    }
}
