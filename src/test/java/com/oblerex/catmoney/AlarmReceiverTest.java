/*
 * Checks that MainActivity schedules an alarm whose pending intent targets AlarmReceiver, then
 * fires that intent twice. The first time, while the care times are fresh, no notification is
 * expected. The second time, after the food time is moved back, exactly one notification is
 * expected, with the app name as its title and the hunger text.
 */
package com.oblerex.catmoney;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAlarmSetAtStartRemindsOfTheCareWhoseTimeIsUp() throws Exception {
        // Automatic time is switched on because, with it off, MainActivity shows a dialog that
        // cannot be cancelled.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        MainActivityTest.start();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        alarm.operation.send();
        // Sending the PendingIntent only queues the broadcast, and idling the main looper delivers
        // it to AlarmReceiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications.getAllNotifications().isEmpty());

        Database db = new Database(app);
        // Four hours back passes the three-hour food interval seen in MainActivityTest, while
        // water and love stay fresh, so only the food reminder is due.
        db.updateFoodTime(MainActivityTest.hoursAgo(4), db.getUserId());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ben çok acıktım....", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
