// Stand-in for TastyToast (not served): a plain Toast of the text and length; the type only styled it.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int CONFUSING = 6;

    public static Toast makeText(Context context, String msg, int length, int type) {
        return Toast.makeText(context, msg, length);
    }
}
