/*
 * Runs the main screen where the user cares for an animated cat through three actions (love, food,
 * water) and earns a daily credit. Each action has a cooldown measured from a timestamp in
 * Database; when it has passed, the action's label reads "HAZIR" and a button press plays an ad.
 * When the ad finishes, the action's time is recorded, the daily mission counter goes up by one
 * and a GIF sequence plays. At startup, once the minutes since the register date pass
 * Setttings.limit, the day's tally is either posted to the server as credit or thrown away, and
 * the counters are reset. A Timer refreshes the cooldown labels every minute, and the button
 * handlers read those labels, so the label text doubles as the readiness flag.
 */
package com.oblerex.catmoney;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the views, the Database handle and the ad objects in fields, so the ad callbacks and
 * delayed runnables can use them after onCreate returns.
 */
public class MainActivity extends AppCompatActivity {
    LinearLayout loveButton;
    TextView waterTimeText;
    TextView foodTimeText;
    TextView loveTimeText;
    TextView tUpdate;
    IconRoundCornerProgressBar progressBar;
    /**
     * Activity context shared by the click handlers and the Database; the field's name is the same
     * as the Context type it holds.
     */
    Context Context;
    PostClass postClass = new PostClass();
    Database db;
    Timer timer;
    TimerTask timerTask;
    LinearLayout foodButton;
    LinearLayout waterButton;
    GifImageView giftImageView;
    /**
     * GIF currently shown in giftImageView; freezeGif replaces it and startGif restarts whichever
     * drawable it holds at that moment.
     */
    GifDrawable gifDrawable;
    /**
     * Last JSON reply from the credit upload; it is written on the AsyncTask's background thread.
     */
    JSONObject cevap;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Context = MainActivity.this;
        // A result of 0 means the device's time check failed; the dialog cannot be cancelled and
        // its only button ends the process, so none of the setup below runs.
        if (Setttings.controller(MainActivity.this.getApplicationContext()) == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setTitle("Dikkat ! ");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Lütfen saat ve tarih ayarınızı otamatik olarak güncelle olarak ayarlayınız");
            alertDialog.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            alertDialog.show();
        } else {
            // Everything after this, including the timer, is created only on this branch;
            // onDestroy checks timer for null because of that.
            db = new Database(Context);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Fires every fifteen minutes starting now. Request code 0 with the same Intent gives
            // a matching PendingIntent, so each onCreate replaces the earlier alarm instead of
            // adding another one.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    PendingIntent.getBroadcast(Context, 0, new Intent(Context, AlarmReceiver.class), 0));
            loveButton = findViewById(R.id.loveButton);
            waterTimeText = findViewById(R.id.waterTimeText);
            foodTimeText = findViewById(R.id.foodTimeText);
            loveTimeText = findViewById(R.id.loveTimeText);
            tUpdate = findViewById(R.id.tUpdate);
            progressBar = findViewById(R.id.progressBar);
            foodButton = findViewById(R.id.foodButton);
            waterButton = findViewById(R.id.waterButton);
            giftImageView = findViewById(R.id.giftImageView);
            gifDrawable = (GifDrawable) giftImageView.getDrawable();
            mInterstitialAd = new InterstitialAd(this);
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            // Computed once here and not refreshed by the timer, so this text stays fixed while
            // the screen is open.
            tUpdate.setText("Gün sonu için kalan: " + getHourCalculateRegister());
            // The bar holds 20 steps, and each completed care action adds one to the daily mission
            // counter.
            progressBar.setMax(20.00f);
            // The mission counter is stored as a string; a value that is not a number throws here
            // and stops startup.
            progressBar.setProgress(Float.parseFloat(db.getDailyMission()));
            // Created on the main thread, so its posts run there; the TimerTask itself runs on the
            // Timer's own thread and must not touch views.
            final Handler handler = new android.os.Handler();
            // Refreshes the remaining-time labels once a minute on the UI thread
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    handler.post(new Runnable() {
                        public void run() {
                            foodTimeText.setText(getHourCalculateFood());
                            waterTimeText.setText(getHourCalculateWater());
                            loveTimeText.setText(getHourCalculateLove());
                        }
                    });
                }
            };
            timer = new Timer();
            // A delay of 0 fills the labels right away; after that they refresh every 60000 ms, so
            // "HAZIR" can appear up to a minute after the cooldown actually ends.
            timer.schedule(timerTask, 0, 60000);
            // getRegisterDateCalculate returns minutes since the register date, or -1 if either
            // date fails to parse.
            if (getRegisterDateCalculate() > Setttings.limit) {
                // The daily tally turns into credit only when the mission count is strictly above
                // dailyLimit; otherwise the else branch throws it away.
                if (Integer.parseInt(db.getDailyMission()) > Setttings.dailyLimit) {
                    // Resetting the register date restarts the countdown, so this block runs at
                    // most once per period.
                    db.updateRegisterDate(Setttings.getDateTime(), db.getUserId());
                    // Each mission is worth 5 and the saved daily cash is added on top; for
                    // example, 12 missions and a daily cash of 30 give 12*5+30 = 90.
                    int tutar = (Integer.parseInt(db.getDailyMission()) * 5) + Integer.parseInt(db.getDailyCash());
                    Toast toast = TastyToast.makeText(getApplicationContext(), "Kazanılan Kredi: " + tutar, TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    dailyPoint dailyPoint = new dailyPoint();
                    // The upload runs asynchronously. Its onPostExecute runs later on this thread,
                    // after the two resets below, so writing the amount back into daily cash on
                    // failure is not overwritten.
                    dailyPoint.execute(String.valueOf(tutar));
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    db.updateDailyCash("0", db.getUserId());
                    db.updateDailyMission(db.getUserId(), "0");
                } else {
                    db.updateDailyMission(db.getUserId(), "0");
                    db.updateDailyCash("0", db.getUserId());
                    db.updateRegisterDate(Setttings.getDateTime(), db.getUserId());
                    Toast toast = TastyToast.makeText(getApplicationContext(), "Benim günlük bakımlarımı yapmadığın için günlük kazancın sıfırlandı", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
                // Runs in both branches, so the cark value is reset at every period rollover
                // whether or not credit was earned.
                db.updateCark(db.getUserId(), "0");
            }
            loveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(Context, R.anim.click_animation);
                    view.startAnimation(animation);
                    // Readiness is read from the label the timer sets, not from the stored time;
                    // an empty label, which is what a date parse failure produces, counts as not
                    // ready.
                    if (loveTimeText.getText().toString().equals("HAZIR")) {

                        // The load runs asynchronously, so the listener set just after it is in
                        // place before any callback fires. Each press replaces the previous
                        // listener.
                        loadInterstitial();
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                mInterstitialAd.show();

                            }

                            // The reward is given when the interstitial closes, not when it is
                            // shown. The love time is reset first so the refreshed label shows the
                            // new cooldown.
                            public void onAdClosed() {
                                super.onAdClosed();
                                db.updateLoveTime(Setttings.getDateTime(), db.getUserId());
                                // Read, add one, write back: the stored string counter goes up by
                                // one care action, and the progress bar is redrawn from the stored
                                // value.
                                int f = Integer.parseInt(db.getDailyMission()) + 1;
                                db.updateDailyMission(db.getUserId(), String.valueOf(f));
                                progressBar.setProgress(Float.parseFloat(db.getDailyMission()));
                                loveTimeText.setText(getHourCalculateLove());
                                changeGif(3);
                            }
                        });
                    } else {
                        Toast toast = TastyToast.makeText(Context, "Henüz canım oyun istemiyor", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
            });
            foodButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(Context, R.anim.click_animation);
                    view.startAnimation(animation);
                    if (foodTimeText.getText().toString().equals("HAZIR")) {
                        // Food and water share the one rewarded-video instance, so whichever
                        // button was pressed last owns the listener when the ad loads.
                        loadRewardedVideoAd();
                        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                mRewardedVideoAd.show();
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                            }

                            @Override
                            public void onRewardedVideoStarted() {
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                db.updateFoodTime(Setttings.getDateTime(), db.getUserId());
                                int f = Integer.parseInt(db.getDailyMission()) + 1;
                                db.updateDailyMission(db.getUserId(), String.valueOf(f));
                                progressBar.setProgress(Float.parseFloat(db.getDailyMission()));
                                foodTimeText.setText(getHourCalculateFood());
                                // Code 2 selects the food GIF, which is frozen after a pause and
                                // then returns to the resting cat.
                                changeGif(2);
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                            }
                        });
                    } else {
                        Toast toast = TastyToast.makeText(getApplicationContext(), "Fazla mamadan mide fesatı geçirebilrim", TastyToast.LENGTH_LONG, TastyToast.CONFUSING);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
            });
            waterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(Context, R.anim.click_animation);
                    view.startAnimation(animation);
                    if (waterTimeText.getText().toString().equals("HAZIR")) {

                        loadRewardedVideoAd();
                        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                mRewardedVideoAd.show();
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                            }

                            @Override
                            public void onRewardedVideoStarted() {
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                // Same crediting sequence as food, but it stamps the water time,
                                // which has a 2-hour cooldown.
                                db.updateWaterTime(Setttings.getDateTime(), db.getUserId());
                                int f = Integer.parseInt(db.getDailyMission()) + 1;
                                db.updateDailyMission(db.getUserId(), String.valueOf(f));
                                progressBar.setProgress(Float.parseFloat(db.getDailyMission()));
                                waterTimeText.setText(getHourCalculateWater());
                                changeGif(1);
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                // This is the only shown load failure that tells the user
                                // anything; it shows the raw error code.
                                Toast.makeText(Context, "errorcode: " + i, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                            }
                        });
                    } else {
                        Toast toast = TastyToast.makeText(getApplicationContext(), "Henüz susamadım", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if the startup time check passed, and cancelling it stops the
        // minute-by-minute label updates after the views are gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void loadInterstitial() {
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);
    }


    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000001",
                new AdRequest.Builder().build());
    }

    /**
     * Waits 2000 ms, then shows a thank-you toast and swaps in the action's GIF. Code 3 (love)
     * goes straight to startGif, while codes 2 and 1 go through freezeGif first; any other code
     * does nothing.
     */
    public void changeGif(final int code) {

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (code == 3) {
                            Toast toast = TastyToast.makeText(getApplicationContext(), "Sevgi neydi, Sevgi emekti, Uçusan yaprak, Boş bir salıncak", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                            giftImageView.setImageResource(R.drawable.love);
                            startGif();
                        } else if (code == 2) {
                            Toast toast = TastyToast.makeText(getApplicationContext(), "Mmmmmm! Sayende doydum \uD83D\uDE07", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                            giftImageView.setImageResource(R.drawable.food);
                            freezeGif();
                        } else if (code == 1) {
                            Toast toast = TastyToast.makeText(getApplicationContext(), "Susamıştım teşekkür ederim \uD83D\uDE07", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                            giftImageView.setImageResource(R.drawable.water);
                            freezeGif();
                        }
                    }
                },
                2000);

    }

    /**
     * After 3000 ms this takes the drawable that is now in the view, stores it in gifDrawable and
     * stops it. For food or water, the GIF starts 2 s after the click, stops at 5 s and leads to
     * startGif at 17.5 s.
     */
    public void freezeGif() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // The cast assumes the view holds a GifDrawable; the action resources set
                        // by changeGif are expected to be GIFs.
                        gifDrawable = (GifDrawable) giftImageView.getDrawable();
                        gifDrawable.stop();
                        startGif();
                    }
                },
                3000);
    }

    /**
     * After 12500 ms this restarts gifDrawable and shows the resting cat GIF again. For love,
     * gifDrawable still holds the drawable stored earlier, not the love GIF, because freezeGif was
     * never called.
     */
    public void startGif() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        gifDrawable.start();
                        giftImageView.setImageResource(R.drawable.mycat);
                    }
                },
                12500);
    }

    /**
     * Returns the whole days since the last love time, rounded down by integer division, or -1 if
     * a date fails to parse.
     */
    public long getLoveTimeCalculate() {
        String loveTime = db.getLoveTime();
        String nowDate = Setttings.getDateTime();
        long d1 = -1;
        long diffDays = -1;

        // Day comes before month in this pattern. The difference is only meaningful if the stored
        // time and Setttings.getDateTime use this same pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date d2;
        try {
            Date d = format.parse(loveTime);
            d2 = format.parse(nowDate);

            //in milliseconds
            long diff = d2.getTime() - d.getTime();

            diffDays = diff / (24 * 60 * 60 * 1000);
            d1 = diffDays;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1;
    }

    public long getFoodTimeCalculate() {
        String foodTime = db.getFoodTime();
        String nowDate = Setttings.getDateTime();
        long d1 = -1;
        long diffDays = -1;

        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date d2;
        try {
            Date d = format.parse(foodTime);
            d2 = format.parse(nowDate);

            //in milliseconds
            long diff = d2.getTime() - d.getTime();

            diffDays = diff / (24 * 60 * 60 * 1000);
            d1 = diffDays;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1;
    }

    /**
     * Unlike the day-based helpers, this one returns whole minutes, which is the unit that
     * onCreate compares with Setttings.limit.
     */
    public long getRegisterDateCalculate() {
        String registerDate = db.getRegisterDate();
        String nowDate = Setttings.getDateTime();
        long d1 = -1;
        long diffMinutes = -1;

        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date d2;
        try {
            Date d = format.parse(registerDate);
            d2 = format.parse(nowDate);

            //in milliseconds
            long diff = d2.getTime() - d.getTime();

            diffMinutes = diff / (60 * 1000);
            d1 = diffMinutes;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1;
    }

    public long getWaterTimeCalculate() {
        String waterTime = db.getWaterTime();
        String nowDate = Setttings.getDateTime();
        long d1 = -1;
        long diffDays = -1;

        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date d2;
        try {
            Date d = format.parse(waterTime);
            d2 = format.parse(nowDate);

            //in milliseconds
            long diff = d2.getTime() - d.getTime();

            diffDays = diff / (24 * 60 * 60 * 1000);
            d1 = diffDays;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1;
    }

    /**
     * "HAZIR" once at least 3 full hours have passed (hours > 2). Otherwise it shows what is left
     * of 180 minutes; for example, 100 minutes elapsed gives 80 left, shown as "1sa. 20 dk.".
     */
    public String getHourCalculateFood() {
        String foodTime = db.getFoodTime();
        String nowDate = Setttings.getDateTime();
        long d1 = -1;
        long diffMinutes = -1;
        long diffHours = -1;
        // Stays empty if parsing fails, so the label goes blank and the food button treats the
        // action as not ready.
        String sonDeger = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date d2;
        try {
            Date d = format.parse(foodTime);
            d2 = format.parse(nowDate);

            //in milliseconds
            long diff = d2.getTime() - d.getTime();

            diffMinutes = diff / (60 * 1000);
            diffHours = diff / (60 * 60 * 1000);
            d1 = diffHours;
            // Hours are rounded down, so 179 minutes gives 2 and is still counting down, while 180
            // minutes gives 3 and is ready.
            if (d1 > 2) {
                sonDeger = "HAZIR";
            } else {
                long kalan = 180 - diffMinutes;
                int saat = (int) (kalan / 60);
                int dakika = (int) (kalan - saat * 60);
                sonDeger = saat + "sa. " + dakika + " dk.";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sonDeger;
    }

    /**
     * Same scheme as food with a 2-hour window: "HAZIR" from 120 minutes on. For example, 45
     * minutes elapsed gives 75 left, shown as "1sa. 15 dk.".
     */
    public String getHourCalculateWater() {
        String waterTime = db.getWaterTime();
        String nowDate = Setttings.getDateTime();
        long d1 = -1;
        long diffMinutes = -1;
        long diffHours = -1;
        String sonDeger = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date d2;
        try {
            Date d = format.parse(waterTime);
            d2 = format.parse(nowDate);

            //in milliseconds
            long diff = d2.getTime() - d.getTime();

            diffMinutes = diff / (60 * 1000);
            diffHours = diff / (60 * 60 * 1000);
            d1 = diffHours;
            if (d1 > 1) {
                sonDeger = "HAZIR";
            } else {
                long kalan = 120 - diffMinutes;
                int saat = (int) (kalan / 60);
                int dakika = (int) (kalan - saat * 60);
                sonDeger = saat + "sa. " + dakika + " dk.";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sonDeger;
    }

    /**
     * Shows the minutes left until Setttings.limit with no ready state. Past the limit the value
     * goes negative; for example, -75 gives saat -1 and dakika -15.
     */
    public String getHourCalculateRegister() {
        String registerTime = db.getRegisterDate();
        String nowDate = Setttings.getDateTime();
        long diffMinutes = -1;
        String sonDeger = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date d2;
        try {
            Date d = format.parse(registerTime);
            d2 = format.parse(nowDate);

            //in milliseconds
            long diff = d2.getTime() - d.getTime();

            diffMinutes = diff / (60 * 1000);

            long kalan = Setttings.limit - diffMinutes;
            int saat = (int) (kalan / 60);
            int dakika = (int) (kalan - saat * 60);
            sonDeger = saat + "sa. " + dakika + " dk.";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sonDeger;
    }

    /**
     * Same scheme with a 6-hour window: "HAZIR" once hours > 5, that is from 360 minutes on. For
     * example, 290 minutes elapsed gives 70 left, shown as "1sa. 10 dk.".
     */
    public String getHourCalculateLove() {
        String registerTime = db.getLoveTime();
        String nowDate = Setttings.getDateTime();
        long d1 = -1;
        long diffMinutes = -1;
        long diffHours = -1;
        String sonDeger = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy/dd/MM HH:mm:ss");
        Date d2;
        try {
            Date d = format.parse(registerTime);
            d2 = format.parse(nowDate);

            //in milliseconds
            long diff = d2.getTime() - d.getTime();

            diffMinutes = diff / (60 * 1000);
            diffHours = diff / (60 * 60 * 1000);
            d1 = diffHours;
            if (d1 > 5) {
                sonDeger = "HAZIR";
            } else {
                long kalan = 360 - diffMinutes;
                int saat = (int) (kalan / 60);
                int dakika = (int) (kalan - saat * 60);
                sonDeger = saat + "sa. " + dakika + " dk.";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sonDeger;
    }

    /**
     * Sends one credit amount to the server off the main thread. Its parameter is the amount as a
     * decimal string, and its result is read through the name field.
     */
    class dailyPoint extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        String name, amount;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Kredi sisteme ekleniyor bekleyin...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Opens its own Database for this background thread rather than using the activity's
            // db field.
            Database db = new Database(getApplicationContext());
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("UserId", db.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("Amount", strings[0]));
            // Saved so that onPostExecute can put the amount back into daily cash if the upload
            // fails.
            amount = strings[0];
            // The request is a form post with the user id and the amount, using a timeout of 20000
            // passed to PostClass.
            String response = postClass.httpPost(Setttings.BaseUrl + "/app_assets/cashUpdate.php", "POST", nameValuePairs, 20000);
            try {
                cevap = new JSONObject(response);
                // getString throws when "data" is missing, so name is non-null only for a JSON
                // object reply that has a "data" key.
                name = cevap.getString("data");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // A null name is the only failure signal checked here; the reply's content is not
            // looked at otherwise.
            if (name == null) {
                // The post failed: the credit stays as daily cash and goes with the next day's end
                db.updateDailyCash(amount, db.getUserId());
            }
        }
    }
}
