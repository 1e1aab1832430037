/*
 * Shows a long-duration Snackbar on the given view, from either a string resource id or a
 * ready-made string.
 */
package com.dravorio.bustracking.Utils;

import android.support.design.widget.Snackbar;
import android.view.View;

public class ViewUtils {

    public static void showSnackbar(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
