package com.selrodex.heartdualframes.adapter;

import android.content.Context;

/**
 * The colour swatches for recolouring a caption, as high as the list.
 */
public class ColorAdapter2 extends ColorAdapter {

    /**
     * height is used as both sides of each swatch, in pixels.
     */
    public ColorAdapter2(String[] colors, Context context, int height) {
        super(colors, context, height);
    }
}
