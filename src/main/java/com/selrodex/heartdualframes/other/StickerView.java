/*
 * Keeps the picture's placement in one Matrix that maps bitmap coordinates into the parent's;
 * drawing, the corner handles, hit tests and getContentRect all map through it. A down event picks
 * what happens: delete, flip and edit act at once, the controller handle starts ZOOM from a
 * snapshot of the matrix, and the body starts DRAG; move events then change the matrix. Mirroring
 * is a separate flag applied only at draw time. The focusing flag, set by setFocusable, makes the
 * first touch after gaining focus ignore the handles. Text, colour, font, align, circle and edit
 * are only stored for callers.
 */
package com.selrodex.heartdualframes.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selrodex.heartdualframes.R;

/**
 * A sticker, caption or text over the photo, in its parent's coordinates. While focused it draws
 * its handles at the picture's corners: delete top left, edit top right (captions and text only),
 * controller bottom right (scale and rotate) and flip bottom left.
 */
public class StickerView extends View {

    /**
     * NONE ignores moves, DRAG adds each move's delta, ZOOM rebuilds the matrix from startMatrix
     * on each move.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final boolean drawedit;
    private final Bitmap deleteHandle, editHandle, controllerHandle, flipHandle;
    private final Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken at the controller's down event, so each ZOOM move starts again from it
     * and scale and turn never compound.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    /**
     * mirrored flips the picture about its centre at draw time only; focusing holds from the
     * setFocusable(true) that gains focus until the next down event.
     */
    private boolean mirrored, focusing;
    private int mode = NONE;
    private float lastX, lastY, startDistance, startAngle;

    /**
     * None of these is read by this view's drawing or touch code.
     */
    private String text = "", color = "", font = "";
    private int align = 1, circle = 0;
    private boolean edit;

    public StickerView(Context context, boolean drawedit) {
        super(context);
        this.drawedit = drawedit;
        // Each handle's decoded size also sets the size of its corner's hit box.
        deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.icdelete);
        editHandle = BitmapFactory.decodeResource(getResources(), R.drawable.icedit);
        controllerHandle = BitmapFactory.decodeResource(getResources(), R.drawable.iccontroller);
        flipHandle = BitmapFactory.decodeResource(getResources(), R.drawable.icflip);
    }

    /**
     * A new picture (isNew) is centred in the parent; otherwise the picture is replaced in place,
     * keeping its centre, size, angle and mirroring.
     */
    public void setWaterMark(Bitmap bm, boolean isNew) {
        // With no picture yet there is nothing to keep, so it is centred even when isNew is false;
        // the parent is cast and its current size used, so the view must already be in a laid-out
        // parent.
        if (isNew || bitmap == null) {
            View parent = (View) getParent();
            matrix.setTranslate((parent.getWidth() - bm.getWidth()) / 2f, (parent.getHeight() - bm.getHeight()) / 2f);
            mirrored = false;
        } else {
            // preTranslate works in bitmap coordinates, so shifting by half the size difference
            // keeps the old centre under any scale and turn: replacing 200 x 100 with 100 x 100
            // shifts by (50, 0) first.
            matrix.preTranslate((bitmap.getWidth() - bm.getWidth()) / 2f, (bitmap.getHeight() - bm.getHeight()) / 2f);
        }
        bitmap = bm;
        invalidate();
    }

    public boolean isDrawedit() {
        return drawedit;
    }

    public RectF getContentRect() {
        // Axis-aligned bounds of the mapped picture, larger than it once rotated; needs a bitmap,
        // and mirroring leaves the bounds unchanged.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    // The picture's corners as drawn now: top left, top right, bottom right, bottom left.
    private float[] corners() {
        // Mirroring is left out, so corner 0 stays the mapped top left of the bitmap even when
        // drawn flipped.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean isInCorner(int corner, Bitmap handle, float x, float y) {
        float[] points = corners();
        // A hit is a box the handle's size centred on the corner: for a handle 40 wide, x may be
        // up to 20 off on either side.
        return Math.abs(x - points[corner * 2]) <= handle.getWidth() / 2f
                && Math.abs(y - points[corner * 2 + 1]) <= handle.getHeight() / 2f;
    }

    public boolean isInDelete(float x, float y) {
        return isInCorner(0, deleteHandle, x, y);
    }

    public boolean isInEdit(float x, float y) {
        return drawedit && isInCorner(1, editHandle, x, y);
    }

    public boolean isInController(float x, float y) {
        return isInCorner(2, controllerHandle, x, y);
    }

    public boolean isInFlip(float x, float y) {
        return isInCorner(3, flipHandle, x, y);
    }

    // The touch that focuses a sticker reaches it right after, and does not press its handles.
    @Override
    public void setFocusable(boolean focusable) {
        // True only on a change from not focusable to focusable; calling setFocusable(true) again
        // clears it.
        focusing = focusable && !isFocusable();
        super.setFocusable(focusable);
        invalidate();
    }

    /**
     * Recolours the picture in one colour, keeping its shape.
     */
    public void changeColor(int color) {
        // SRC_IN keeps each pixel's alpha and takes the colour's RGB, so transparent areas stay
        // transparent; the matrix is untouched, so placement is kept.
        Bitmap colored = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint tint = new Paint();
        tint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(colored).drawBitmap(bitmap, 0, 0, tint);
        bitmap = colored;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // A copy keeps mirroring out of matrix; preScale about the bitmap's centre flips it in
        // place before the placement is applied.
        Matrix drawMatrix = new Matrix(matrix);
        if (mirrored) {
            drawMatrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(bitmap, drawMatrix, paint);
        // Handles sit on the unmirrored corners and are drawn upright, centred on each corner,
        // whatever the picture's turn.
        if (isFocusable()) {
            float[] points = corners();
            drawHandle(canvas, deleteHandle, points[0], points[1]);
            if (drawedit) {
                drawHandle(canvas, editHandle, points[2], points[3]);
            }
            drawHandle(canvas, controllerHandle, points[4], points[5]);
            drawHandle(canvas, flipHandle, points[6], points[7]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        canvas.drawBitmap(handle, x - handle.getWidth() / 2f, y - handle.getHeight() / 2f, null);
    }

    /**
     * Works on the focused sticker: the delete handle removes it, the flip handle mirrors it, the
     * controller scales and rotates it around its centre and the body drags it. A touch on none of
     * its parts is left to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                // Handles count only while focused and not on the focusing touch; clearing
                // focusing lets the next down reach them.
                boolean handles = isFocusable() && !focusing;
                focusing = false;
                // Where handles overlap, the first match wins: delete, then flip, controller,
                // edit, and last the body.
                if (handles && isInDelete(x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                } else if (handles && isInFlip(x, y)) {
                    mirrored = !mirrored;
                    invalidate();
                } else if (handles && isInController(x, y)) {
                    // Distance and angle are taken from the bounding box's centre to the finger.
                    mode = ZOOM;
                    startMatrix.set(matrix);
                    RectF rect = getContentRect();
                    startDistance = distance(rect, x, y);
                    startAngle = angle(rect, x, y);
                } else if (handles && isInEdit(x, y)) {
                    mode = NONE;
                } else if (getContentRect().contains(x, y)) {
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                } else {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // postTranslate moves in parent coordinates, so the picture follows the finger
                    // one to one.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == ZOOM) {
                    // Restoring startMatrix first keeps the centre fixed and makes scale and angle
                    // relative to the down: a finger 1.5 times as far and 90 degrees round gives
                    // scale 1.5 and a 90 degree turn.
                    matrix.set(startMatrix);
                    RectF rect = getContentRect();
                    float scale = distance(rect, x, y) / startDistance;
                    matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
                    matrix.postRotate(angle(rect, x, y) - startAngle, rect.centerX(), rect.centerY());
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the mode and are consumed.
                mode = NONE;
                return true;
        }
    }

    private static float distance(RectF rect, float x, float y) {
        return (float) Math.hypot(x - rect.centerX(), y - rect.centerY());
    }

    /**
     * The view's y axis points down, so a growing angle turns clockwise on screen, the same sense
     * postRotate turns.
     */
    private static float angle(RectF rect, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - rect.centerY(), x - rect.centerX()));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
