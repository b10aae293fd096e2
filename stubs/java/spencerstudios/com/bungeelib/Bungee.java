/*
 * Stand-in for the Bungee transitions library (not served by any registry here): slideRight as
 * a real slide transition, made from the platform's own slide animations.
 */
package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;

public class Bungee {
    /**
     * Uses the platform's slide animations here, not the library's own.
     */
    public static void slideRight(Context context) {
        ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
