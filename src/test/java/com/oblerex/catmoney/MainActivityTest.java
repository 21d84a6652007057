/*
 * Runs MainActivity in Robolectric against a BackendServer with automatic time on, and sets times
 * and counters in Database before start to reach each case. The cases cover the timer labels, the
 * care acts that play an ad and raise DailyMission and the progress bar, the alert when automatic
 * time is off, the timer stopping on destroy, and the day's end posting or keeping the credit.
 * AlarmReceiverTest and Start reuse start and hoursAgo.
 */
package com.oblerex.catmoney;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Database db;
    private String id;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(0);
        Setttings.BaseUrl = "http://localhost:" + backend.server.getAddress().getPort();
        // Automatic time is on so that MainActivity gets past its alert; the first test switches
        // it off to see that alert.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // AsyncTask background work runs at once on the calling thread, so the day's-end post
        // completes within start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new Database(app);
        id = db.getUserId();
    }

    @After
    public void tearDown() {
        backend.server.stop(0);
    }

    static String hoursAgo(int hours) {
        // Uses the same pattern as Setttings.getDateTime, so the app parses it as its own dates.
        // The L keeps hours × 3600000 in long arithmetic; for example, 25 h is 90,000,000 ms.
        return new SimpleDateFormat("yyyy/dd/MM HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    // Starts MainActivity as the launcher does and waits for its timer's first refresh of the labels
    static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The timer fires on its own thread. The loop sleeps to let it run and idles the main
        // looper so that work queued there executes, until the food label has text.
        while (activity.foodTimeText.getText().length() == 0) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    // Clicks a care button and lets the ad answer on the main looper
    private static String click(View button, TextView timeText) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return timeText.getText().toString();
    }

    // A ready act plays its ad, restarts its timer, counts on the bar and thanks; a second click is refused
    private void assertCareAct(MainActivity activity, View button, TextView timeText, String restarted, String thanks, String refusal) {
        // The count is read first so that the check holds whatever DailyMission the test stored;
        // for example, 4 becomes 5 in the watering test.
        int count = Integer.parseInt(db.getDailyMission());
        assertEquals(restarted, click(button, timeText));
        assertEquals(String.valueOf(count + 1), db.getDailyMission());
        assertEquals(count + 1, activity.progressBar.getProgress(), 0);
        // Two seconds of looper time bring up the thank-you toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        click(button, timeText);
        // The second click comes just after the care timer restarted, so it is refused and the
        // counter stays at count + 1.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(count + 1), db.getDailyMission());
    }

    @Test
    public void automaticTimeOffShowsAnAlertThatCannotBeCancelled() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dikkat ! ", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void screenShowsTheCareTimersAndTheDaysEnd() throws Exception {
        db.updateWaterTime(hoursAgo(2), id);
        MainActivity activity = start();
        // The row was made as the test began, so food shows its full three hours and love its six,
        // while water, set two hours back, is ready. The day's end shows Setttings.limit, 1440
        // minutes, as 24 hours.
        assertEquals("3sa. 0 dk.", activity.foodTimeText.getText().toString());
        assertEquals("HAZIR", activity.waterTimeText.getText().toString());
        assertEquals("6sa. 0 dk.", activity.loveTimeText.getText().toString());
        assertEquals("Gün sonu için kalan: 24sa. 0 dk.", activity.tUpdate.getText().toString());
        assertEquals(20f, activity.progressBar.getMax(), 0);
    }

    @Test
    public void feedingWhenReadyRecordsTheMealAndNotAgainSoon() throws Exception {
        // Four hours back passes the three-hour food interval, so the button is ready and a meal
        // restarts the timer at 3sa. 0 dk.
        db.updateFoodTime(hoursAgo(4), id);
        MainActivity activity = start();
        assertCareAct(activity, activity.foodButton, activity.foodTimeText, "3sa. 0 dk.",
                "Mmmmmm! Sayende doydum \uD83D\uDE07", "Fazla mamadan mide fesatı geçirebilrim");
    }

    @Test
    public void wateringWhenReadyRecordsTheDrinkAndNotAgainSoon() throws Exception {
        // Three hours back passes the two-hour water interval, and a stored count of 4 checks that
        // the act adds one to an existing count.
        db.updateWaterTime(hoursAgo(3), id);
        db.updateDailyMission(id, "4");
        MainActivity activity = start();
        assertCareAct(activity, activity.waterButton, activity.waterTimeText, "2sa. 0 dk.",
                "Susamıştım teşekkür ederim \uD83D\uDE07", "Henüz susamadım");
    }

    @Test
    public void playingWhenReadyRecordsTheGameAndNotAgainSoon() throws Exception {
        // Seven hours back passes the six-hour love interval.
        db.updateLoveTime(hoursAgo(7), id);
        MainActivity activity = start();
        assertCareAct(activity, activity.loveButton, activity.loveTimeText, "6sa. 0 dk.",
                "Sevgi neydi, Sevgi emekti, Uçusan yaprak, Boş bir salıncak", "Henüz canım oyun istemiyor");
    }

    @Test
    public void closingTheScreenStopsItsTimer() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // java.util.Timer throws IllegalStateException on schedule once it is cancelled, so this
        // shows that destroying the activity cancelled the timer.
        assertThrows(IllegalStateException.class, () -> screen.get().timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    // Opens the app a day after the stored register date, with the given care acts and 7 daily cash
    private void startADayLater(int acts, String cashAfter) throws Exception {
        // Twenty-five hours is past the 1440-minute day, so starting runs the day's end:
        // DailyMission goes back to 0 and a new register date is stored.
        String registered = hoursAgo(25);
        db.updateRegisterDate(registered, id);
        db.updateDailyMission(id, String.valueOf(acts));
        db.updateDailyCash("7", id);
        start();
        assertEquals("0", db.getDailyMission());
        assertEquals(cashAfter, db.getDailyCash());
        assertNotEquals(registered, db.getRegisterDate());
    }

    @Test
    public void dayEndPostsTheDaysCreditAndRestartsTheDay() throws Exception {
        startADayLater(Setttings.dailyLimit + 1, "0");
        // Eleven acts at 5 credits each plus the 7 already in DailyCash gives 11 × 5 + 7 = 62.
        // That total is posted to the server, and DailyCash is then cleared.
        int credit = (Setttings.dailyLimit + 1) * 5 + 7;
        assertEquals(Integer.valueOf(credit), backend.credits.get(id));
        assertEquals("Kazanılan Kredi: " + credit, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayEndKeepsTheCreditInTheDailyCashWhenThePostFails() throws Exception {
        // No server context lies under /down, so the server answers 404, the post gives an empty
        // string, and the 62 credits stay in DailyCash.
        Setttings.BaseUrl += "/down";
        startADayLater(Setttings.dailyLimit + 1, String.valueOf((Setttings.dailyLimit + 1) * 5 + 7));
        assertTrue(backend.credits.isEmpty());
    }

    @Test
    public void dayEndWithTooFewActsResetsTheDayWithoutCredit() throws Exception {
        // Exactly dailyLimit acts (10) does not exceed the limit, so the stored 7 is dropped as
        // well and nothing is posted.
        startADayLater(Setttings.dailyLimit, "0");
        assertEquals("Benim günlük bakımlarımı yapmadığın için günlük kazancın sıfırlandı", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.credits.isEmpty());
    }
}
