/*
 * Walks the started activity's view tree depth first, in child order. It prints each TextView's
 * text, and Button labels too since Button extends TextView, and prints each
 * IconRoundCornerProgressBar as [progress / max].
 */
package com.oblerex.catmoney;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start: opens MainActivity in Robolectric as the launcher does, with automatic time on, and prints its screen.
// Run with: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void main() throws Exception {
        // Automatic time on keeps MainActivity from opening its uncancellable alert.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        print(MainActivityTest.start().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof IconRoundCornerProgressBar) {
            IconRoundCornerProgressBar bar = (IconRoundCornerProgressBar) view;
            // The int casts drop fractions, so a bar at 4.0 of 20.0 prints [4 / 20].
            System.out.println("[" + (int) bar.getProgress() + " / " + (int) bar.getMax() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
