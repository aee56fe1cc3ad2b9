/*
 * Reads display metrics; dip2px multiplies by density and adds 0.5 so the cast rounds, e.g. 48 dp
 * at density 2 gives 96.
 */
package com.selrodex.heartdualframes.other;

import android.content.Context;

public class DisplayUtil {

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
