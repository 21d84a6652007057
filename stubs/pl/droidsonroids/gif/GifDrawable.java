// Stand-in for android-gif-drawable (its native decoder can't load on the JVM): shows the GIF's first
// frame as a still image, so start() and stop() have no animation to run.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void start() {
    }

    public void stop() {
    }
}
