/*
 * Runs when a broadcast arrives and, when db.getNOTFY() returns "1", checks how long ago the cat
 * was last fed, loved and watered. Each get*TimeCalculate method parses a stored timestamp and the
 * current time with the same day-before-month pattern. It then subtracts the elapsed minutes from
 * a fixed allowance. onReceive posts a notification through showNotification for every need whose
 * result is zero or below. All three notifications share one channel and one tap action that opens
 * MainActivity.
 */
package com.oblerex.catmoney;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    Database db;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The database is created on every broadcast and kept in the field because the three
        // calculate methods read their stored times from it, so they may only be called after
        // onReceive has set it.
        db = new Database(context);
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, and FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
        // MainActivity when tapped.
        PendingIntent content = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(db.getNOTFY().equals("1")) {
            // Each need has its own notification id (444 food, 445 love, 446 water), so several
            // can show at once and a later alarm replaces that need's notification instead of
            // adding another.
            if (getFoodTimeCalculate() <= 0)
                showNotification("Ben çok acıktım....", context, 444, content);
            if (getLoveTimeCalculate() <= 0)
                showNotification("Benimle biraz ilgilenir misin ?", context, 445, content);
            if (getWaterTimeCalculate() <= 0)
                showNotification("Ben çok susadım...", context, 446, content);
        }
    }

    public void showNotification(String texts, Context ctx, int notifyId, PendingIntent resultContent) {
        long when = System.currentTimeMillis();

        final String CHANNEL_ID = "my_id_114_f47";

        final NotificationCompat.Builder mBuilder;

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Android O and later require a channel; it is created only when absent, so later
            // calls reuse the same high-importance channel, while older versions use the
            // channel-less builder.
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "my_cat", NotificationManager.IMPORTANCE_HIGH));
            }
            mBuilder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher1)
                    .setContentTitle(ctx.getResources().getString(R.string.app_name))
                    .setContentText(texts)
                    .setContentIntent(resultContent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(texts))
                    .setWhen(when);
        } else {
            mBuilder = new NotificationCompat.Builder(ctx)
                    .setSmallIcon(R.mipmap.ic_launcher1)
                    .setContentTitle(ctx.getResources().getString(R.string.app_name))
                    .setContentText(texts)
                    .setContentIntent(resultContent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(texts))
                    .setWhen(when);
        }

        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    public long getLoveTimeCalculate() {
        long farkMinutes = 0;
        String DbSaatLove = db.getLoveTime();
        String cDate = Setttings.getDateTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date epiDate;
        Date cuDate;
        try {
            epiDate = format.parse(DbSaatLove);
            cuDate = format.parse(cDate);
            // Elapsed whole minutes between stored and current time; the long division truncates,
            // so 119.9 minutes counts as 119.
            farkMinutes = (cuDate.getTime() - epiDate.getTime()) / 60000;
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure sets the elapsed time to -1, which makes the result one more than
            // the allowance, so that need never notifies.
            farkMinutes = -1;
        }
        // Love allows 360 minutes: attention 400 minutes ago returns 360 - 400 = -40, which
        // onReceive treats as due.
        return 360 - farkMinutes;
    }

    public long getFoodTimeCalculate() {
        long farkMinutes = 0;
        String DbSaatFood = db.getFoodTime();
        String cDate = Setttings.getDateTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date epiDate;
        Date cuDate;
        try {
            epiDate = format.parse(DbSaatFood);
            cuDate = format.parse(cDate);
            farkMinutes = (cuDate.getTime() - epiDate.getTime()) / 60000;
        } catch (ParseException e) {
            e.printStackTrace();
            farkMinutes = -1;
        }
        Log.d("AFD", String.valueOf((180 - farkMinutes)));
        // Food allows 180 minutes, e.g. 150 minutes elapsed returns 30 and no notification yet.
        return 180 - farkMinutes;
    }

    public long getWaterTimeCalculate() {
        long farkMinutes = 0;
        String DbSaatWater = db.getWaterTime();
        String cDate = Setttings.getDateTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date epiDate;
        Date cuDate;
        try {
            epiDate = format.parse(DbSaatWater);
            cuDate = format.parse(cDate);
            farkMinutes = (cuDate.getTime() - epiDate.getTime()) / 60000;
        } catch (ParseException e) {
            e.printStackTrace();
            farkMinutes = -1;
        }
        // Water has the shortest allowance, 120 minutes.
        return 120 - farkMinutes;
    }
}
