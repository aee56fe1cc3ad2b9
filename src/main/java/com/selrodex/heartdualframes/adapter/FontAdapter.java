/*
 * Shows each font asset path as a centred white "Abc" sample set in that font, in 72 dp cells on
 * GalleryAdapter's list; a tap hands the listener the font's asset path.
 */
package com.selrodex.heartdualframes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selrodex.heartdualframes.other.DisplayUtil;

/**
 * Lists fonts from the assets, each as a sample text in that font.
 */
public class FontAdapter extends GalleryAdapter {

    public FontAdapter(String[] fontPaths, Context context) {
        super(fontPaths, context, DisplayUtil.dip2px(context, 72));
    }

    @Override
    protected View createItemView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setText("Abc");
        return view;
    }

    /**
     * A new Typeface is created from the assets on each bind, also when a recycled cell is bound
     * again.
     */
    @Override
    protected void bindItemView(View view, String item) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), item));
    }
}
