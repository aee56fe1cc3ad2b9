/*
 * Shows each colour string as a plain view filled with that colour, on the list GalleryAdapter
 * builds; the public constructor makes 48 dp swatches and subclasses pass their own size.
 */
package com.selrodex.heartdualframes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.selrodex.heartdualframes.other.DisplayUtil;

/**
 * Lists colours (#RRGGBB) as swatches.
 */
public class ColorAdapter extends GalleryAdapter {

    public ColorAdapter(String[] colors, Context context) {
        this(colors, context, DisplayUtil.dip2px(context, 48));
    }

    protected ColorAdapter(String[] colors, Context context, int size) {
        super(colors, context, size);
    }

    @Override
    protected View createItemView() {
        return new View(context);
    }

    @Override
    protected void bindItemView(View view, String item) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        view.setBackgroundColor(Color.parseColor(item));
    }
}
