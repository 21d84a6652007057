package com.oblerex.catmoney;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Setttings {
    // The backend's root; a run or a test points it at the machine that serves it
    public static String BaseUrl = "http://localhost:8080";
    // Minutes of a day, counted from the register date
    public static int limit = 1440;
    // Care acts a day must exceed to earn credit
    public static int dailyLimit = 10;

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy/dd/MM HH:mm:ss").format(new Date());
    }

    // 0 when automatic date & time is off, else 1
    public static int controller(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 0 ? 0 : 1;
    }
}
