/*
 * Builds a Popup, whose constructor is package-private.
 */
package me.bravanex.android.views.pop;

import android.content.Context;

/**
 * Makes popups: {@code Popups.popup(context).view(v)....show(anchor)}.
 */
public class Popups {

    public static Popup popup(Context context) {
        return new Popup(context);
    }
}
