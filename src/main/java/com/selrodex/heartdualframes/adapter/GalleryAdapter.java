/*
 * Builds equal square cells of side size for a RecyclerView from an array of strings.
 * onCreateViewHolder gets a view from the createItemView hook and gives it size and margins;
 * onBindViewHolder passes the position's string to the bindItemView hook and wires the click. By
 * default each string is an asset path decoded to a thumbnail within size x size. Subclasses
 * override both hooks to show the same strings in other ways.
 */
package com.selrodex.heartdualframes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrodex.heartdualframes.bitmap.BitmapLoader;
import com.selrodex.heartdualframes.other.DisplayUtil;

/**
 * Lists thumbnails from the assets; a tap hands the tapped item's string to the listener. The
 * other adapters show their items in other ways on the same list.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    protected final String[] items;
    protected final Context context;
    /**
     * Side of each cell in pixels, and also the bound the default thumbnail is decoded within.
     */
    protected final int size;
    private OnRecyclerViewItemClickListener listener;

    public GalleryAdapter(String[] paths, Context context) {
        this(paths, context, DisplayUtil.dip2px(context, 64));
    }

    protected GalleryAdapter(String[] items, Context context, int size) {
        this.items = items;
        this.context = context;
        this.size = size;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    protected View createItemView() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    protected void bindItemView(View view, String item) {
        ((ImageView) view).setImageBitmap(BitmapLoader.loadFromAsset(context, new int[]{size, size}, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView();
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // The margins are raw pixels, not dp, so the gap between cells does not grow with screen
        // density.
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // item is final so the click listener made for this binding hands back this position's
        // string, and a rebind of the holder replaces the listener.
        final String item = items[position];
        bindItemView(holder.itemView, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, so one set after binding still applies; with
                // none set a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
