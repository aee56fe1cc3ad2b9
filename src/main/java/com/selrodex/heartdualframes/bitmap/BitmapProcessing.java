package com.selrodex.heartdualframes.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BitmapProcessing {

    /**
     * A new bitmap of src's size in which src stays only where the mask, placed at (x, y), is
     * opaque; everywhere else it is transparent.
     */
    public static Bitmap applyMask(Bitmap src, Bitmap mask, int x, int y) {
        // ARGB_8888 gives the result the alpha channel the cut-out needs.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The mask must be drawn first. SRC_IN then keeps src only where the mask left alpha,
        // scaled by that alpha.
        canvas.drawBitmap(mask, x, y, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    /**
     * The aspect ratio is not kept; width and height are taken as given.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Recolours each pixel of src through a 512 x 512 lookup table of 8 x 8 tiles of 64 x 64:
     * blue picks the tile, red the column and green the row in it. Alpha is kept and src is left
     * as it is.
     */
    public static Bitmap LookupImage(Context context, Bitmap src, Bitmap lookup) {
        int width = src.getWidth();
        int height = src.getHeight();
        // This is 4 bytes per pixel, and the result needs as much again.
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] table = new int[512 * 512];
        // lookup must be at least 512 x 512, or getPixels throws.
        lookup.getPixels(table, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Each channel keeps its top 6 bits (0..63). Example: 0xFFC83C1E gives red 50, green
            // 15, blue 7.
            int red = (color >> 18) & 63;
            int green = (color >> 10) & 63;
            int blue = (color >> 2) & 63;
            // For that example, x = 7 * 64 + 50 = 498 and y = 0 * 64 + 15 = 15.
            int x = (blue % 8) * 64 + red;
            int y = (blue / 8) * 64 + green;
            // Alpha comes from src and colour from the table; the table's alpha is dropped.
            pixels[i] = (color & 0xFF000000) | (table[y * 512 + x] & 0x00FFFFFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
