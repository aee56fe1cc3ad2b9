package com.selrodex.heartdualframes.other;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Util {

    public static final boolean IS_DISPLAY_ADS = true;
    public static final boolean IS_DEBUG = false;
    public static final String FONT_MAIN = "fonts/Barrio_Regular.otf";
    public static final String ALBUM = "Heart Dual Frames";

    // The action that asked for the storage permission: 1 gallery, 2 camera, 3 save.
    public static int KIND_REQUEST = 0;

    /**
     * The id that an ad test request names this device by: the MD5 of its ANDROID_ID, upper case.
     */
    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // String.valueOf turns a null id into "null" instead of throwing. getBytes uses the
            // platform charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            // BigInteger drops leading zero bytes, and %032X pads them back to 32 hex digits.
            // Signum 1 keeps the number positive.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception ex) {
            // Any failure gives an empty string.
            return "";
        }
    }

    /**
     * The view's left edge in the window's root view.
     */
    public static int getRelativeLeft(View view) {
        // The left offsets are summed up the parent chain, stopping at the root's direct child.
        // Scroll offsets are not counted.
        if (view.getParent() == view.getRootView()) {
            return view.getLeft();
        }
        return view.getLeft() + getRelativeLeft((View) view.getParent());
    }

    /**
     * Works as getRelativeLeft does, for the top edge.
     */
    public static int getRelativeTop(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getTop();
        }
        return view.getTop() + getRelativeTop((View) view.getParent());
    }
}
