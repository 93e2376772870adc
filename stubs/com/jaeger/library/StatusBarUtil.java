/* Replacement for StatusBarUtil (not served): the status bar calls that the screens make. */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setTranslucent(Activity activity) {
        setTranslucent(activity, 112);
    }

    /** A status bar of black at the given alpha (0-255) over the content, which runs under it. */
    public static void setTranslucent(Activity activity, int alpha) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** A status bar of the given colour, darkened by the alpha (0-255). */
    public static void setColor(Activity activity, int color, int alpha) {
        float a = 1 - alpha / 255f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * a),
                (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
    }
}
