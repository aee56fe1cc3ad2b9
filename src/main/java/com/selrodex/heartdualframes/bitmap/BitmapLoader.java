package com.selrodex.heartdualframes.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes a photo file so that it fits within bound (width, height), keeping its shape.
     */
    public static Bitmap load(Context context, int[] bound, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = sampleSize(options, bound);
        options.inJustDecodeBounds = false;
        // decodeFile gives null for a missing or unreadable file, and fit passes the null on.
        return fit(BitmapFactory.decodeFile(filePath, options), bound);
    }

    /**
     * The same for a file under the app's assets.
     */
    public static Bitmap loadFromAsset(Context context, int[] bound, String assetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The asset is opened twice, because the first stream is used up by reading the
            // bounds.
            options.inJustDecodeBounds = true;
            decodeAsset(context, assetPath, options);
            options.inSampleSize = sampleSize(options, bound);
            options.inJustDecodeBounds = false;
            return fit(decodeAsset(context, assetPath, options), bound);
        } catch (IOException ex) {
            // A missing or unreadable asset gives null rather than an exception.
            return null;
        }
    }

    private static Bitmap decodeAsset(Context context, String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        // The stream is closed even when decoding throws.
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    // The largest power of two that still leaves the image at least as large as it will be once
    // fitted, so a large image is never decoded whole.
    private static int sampleSize(BitmapFactory.Options options, int[] bound) {
        // After a failed bounds decode, outWidth and outHeight are -1, so the sample stays 1.
        int sample = 1;
        // Example: 4000 x 3000 into 960 x 1280 doubles to 4, decoding 1000 x 750; 8 would give 500
        // x 375, below the width.
        while (options.outWidth / (sample * 2) >= bound[0] || options.outHeight / (sample * 2) >= bound[1]) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap fit(Bitmap bitmap, int[] bound) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio makes both sides fit. Example: 1500 x 1000 into 960 x 1280 gives
        // min(0.64, 1.28) = 0.64, so 960 x 640.
        float scale = Math.min((float) bound[0] / bitmap.getWidth(), (float) bound[1] / bitmap.getHeight());
        // A bitmap already within the bound is returned as it is and is never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        // The decoded bitmap is recycled once scaled, so only the returned one may be used.
        bitmap.recycle();
        return scaled;
    }
}
