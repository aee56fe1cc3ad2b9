package com.selrodex.heartdualframes.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.widget.RelativeLayout;

/**
 * A photo slot: a layout whose children are clipped to a closed polygon given in its own
 * coordinates.
 */
public class ShapePolygon extends RelativeLayout {

    private final PointF[] points;
    private final Path path = new Path();

    /**
     * points must hold at least one point. They are kept, not copied, so changing them later moves
     * the hit test but not the clip, which is built once here.
     */
    public ShapePolygon(Context context, PointF[] points, int width, int height) {
        super(context);
        this.points = points;
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip reaches only the children. save and restore keep it from affecting what is
        // drawn after this view.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Places the slot at (x, y) in its parent.
     */
    public void setXY(int x, int y) {
        setX(x);
        setY(y);
    }

    /**
     * The cast truncates toward zero.
     */
    public int getXEdge() {
        return (int) getX();
    }

    public int getYEdge() {
        return (int) getY();
    }

    /**
     * Whether (x, y) in the parent's coordinates lies inside the polygon placed at (xEdge, yEdge),
     * by counting the polygon's edges that a ray from the point crosses.
     */
    public boolean checkPosition(int xEdge, int yEdge, int x, int y) {
        // The point is moved into the slot's own coordinates, where the polygon's points are.
        float px = x - xEdge;
        float py = y - yEdge;
        boolean inside = false;
        // j trails i by one, so the pairs cover every edge, including the closing one from last to
        // first.
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            PointF a = points[i];
            PointF b = points[j];
            // The first test holds only for an edge that straddles py, so b.y - a.y is never zero
            // in the division. A point exactly on an edge may count either way.
            if ((a.y > py) != (b.y > py) && px < (b.x - a.x) * (py - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
