/*
 * Keeps the app's state in one SQLite row that onCreate inserts on the first open of catmoney.db:
 * a random UUID, NOTFY "1", one timestamp shared by the register date and the three care times,
 * and "0" for the three counters. Every getter reads one column through get, and every setter
 * rewrites one column through update on the row whose UserId matches, so callers read getUserId
 * first and pass it back. Numbers and dates alike are stored and returned as strings.
 */
package com.oblerex.catmoney;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

// The one user's row: id, notification switch, register date, care times and the day's counters
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        // Version 1 with no cursor factory; onCreate runs only when the database file does not yet
        // exist, on the first getReadableDatabase or getWritableDatabase call.
        super(context, "catmoney.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (UserId TEXT, NOTFY TEXT, RegisterDate TEXT, LoveTime TEXT, FoodTime TEXT,"
                + " WaterTime TEXT, DailyMission TEXT, DailyCash TEXT, Cark TEXT)");
        // Taken once so that all four date columns start identical, in the yyyy/dd/MM HH:mm:ss
        // form of Setttings.getDateTime.
        String now = Setttings.getDateTime();
        ContentValues values = new ContentValues();
        values.put("UserId", UUID.randomUUID().toString());
        values.put("NOTFY", "1");
        values.put("RegisterDate", now);
        values.put("LoveTime", now);
        values.put("FoodTime", now);
        values.put("WaterTime", now);
        values.put("DailyMission", "0");
        values.put("DailyCash", "0");
        values.put("Cark", "0");
        db.insert("user", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String get(String column) {
        Cursor cursor = getReadableDatabase().query("user", new String[]{column}, null, null, null, null, null);
        try {
            // There is no selection, so this reads the first row. With an empty table, moveToFirst
            // gives false and getString throws, and the finally block still closes the cursor.
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    private void update(String column, String value, String userId) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update("user", values, "UserId = ?", new String[]{userId});
    }

    public String getUserId() { return get("UserId"); }

    public String getNOTFY() { return get("NOTFY"); }

    public String getLoveTime() { return get("LoveTime"); }

    public String getFoodTime() { return get("FoodTime"); }

    public String getWaterTime() { return get("WaterTime"); }

    public String getRegisterDate() { return get("RegisterDate"); }

    public String getDailyMission() { return get("DailyMission"); }

    public String getDailyCash() { return get("DailyCash"); }

    public void updateRegisterDate(String date, String userId) { update("RegisterDate", date, userId); }

    public void updateDailyCash(String value, String userId) { update("DailyCash", value, userId); }

    /**
     * Takes the user id first, as updateCark does, while the other setters take the value first.
     */
    public void updateDailyMission(String userId, String value) { update("DailyMission", value, userId); }

    public void updateCark(String userId, String value) { update("Cark", value, userId); }

    public void updateLoveTime(String date, String userId) { update("LoveTime", date, userId); }

    public void updateFoodTime(String date, String userId) { update("FoodTime", date, userId); }

    public void updateWaterTime(String date, String userId) { update("WaterTime", date, userId); }
}
