package com.selrodex.heartdualframes.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a slot's photo. Dragging moves it within the slot and pinching scales it; the listener is
 * told after each change.
 */
public class PhotoView extends ImageView {

    public interface OnPhotoListener {
        void onModifyPhoto(PhotoView view);
    }

    private OnPhotoListener listener;
    private RelativeLayout rltop;
    /**
     * lastX and lastY are the dragging finger's raw screen position. startSpan is the pinch's
     * first span in screen pixels, and startScale is the scale when the second finger landed.
     */
    private float lastX, lastY, startSpan, startScale;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    // The photo keeps the size that its layout params give, even where it reaches past its slot;
    // the slot clips it.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout params must hold sizes in pixels, not MATCH_PARENT or WRAP_CONTENT, because
        // they are used directly as the measured size.
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setListener(OnPhotoListener listener, RelativeLayout rltop) {
        this.listener = listener;
        this.rltop = rltop;
    }

    // Raw coordinates are used for the drag because the view's own coordinates move with it; the
    // pinch's span is in the view's coordinates, so it is turned back into screen pixels by the
    // current scale.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The span is in view coordinates, which shrink as the view grows, so it is
                // multiplied by the scale.
                startSpan = span(event) * getScaleX();
                startScale = getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag follows the one that stays. getRawX is pointer 0's
                // position, so the kept pointer's offset is added, scaled to screen pixels.
                // Without this the next move would jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX() + (event.getX(keep) - event.getX(0)) * getScaleX();
                lastY = event.getRawY() + (event.getY(keep) - event.getY(0)) * getScaleY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // The scale follows the span's ratio to its start. Example: fingers going from
                    // 40 to 80 px apart at scale 1 give 2.
                    float scale = startScale * span(event) * getScaleX() / startSpan;
                    setScaleX(scale);
                    setScaleY(scale);
                } else {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                // setListener must have been called before any move arrives.
                listener.onModifyPhoto(this);
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
