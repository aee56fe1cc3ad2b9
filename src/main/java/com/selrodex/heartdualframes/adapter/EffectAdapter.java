package com.selrodex.heartdualframes.adapter;

import android.content.Context;

/**
 * Lists the effects' thumbnails, as high as the list.
 */
public class EffectAdapter extends GalleryAdapter {

    /**
     * height is both sides of each thumbnail and its decode bound, in pixels.
     */
    public EffectAdapter(String[] paths, Context context, int height) {
        super(paths, context, height);
    }
}
