/*
 * Each gesture starts by copying matrix into savedMatrix. Every move then rebuilds matrix from
 * that snapshot plus the total offset or scale since the gesture began, so small per-event errors
 * never add up. mode chooses between drag and zoom, and the result goes to the view after every
 * event. matrix is kept between gestures, so a new gesture starts where the last one ended, and
 * getMatrix exposes it.
 */
package app.stickers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo with one finger and zooms it about the fingers' midpoint with two, by setting
 * its matrix on the touched ImageView, whose scaleType must be matrix.
 */
public final class PhotoTouchListener implements View.OnTouchListener {
    public final Context context;
    /**
     * Current transform; never reset, so it carries across gestures.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a drag or zoom starts.
     */
    public final Matrix savedMatrix = new Matrix();
    /**
     * First finger's down point, the origin of the drag offset.
     */
    public final PointF start = new PointF();
    /**
     * Pivot of the zoom, fixed when the second finger goes down.
     */
    public final PointF mid = new PointF();
    // 0 none, 1 drag, 2 zoom
    public int mode;
    public float oldDistance = 1f;

    public PhotoTouchListener(Context context) {
        this.context = context;
    }

    public final Matrix getMatrix() {
        return this.matrix;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // The masked action drops the pointer index, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.savedMatrix.set(this.matrix);
                    this.start.set(event.getX(), event.getY());
                    this.mode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Distance between pointers 0 and 1, the baseline for the zoom ratio.
                    this.oldDistance = spacing(event);
                    // Fingers closer than 10 px give no reliable ratio.
                    if (this.oldDistance > 10f) {
                        this.savedMatrix.set(this.matrix);
                        // Midpoint of the two fingers: (100, 200) and (300, 400) give (200, 300).
                        this.mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        // If the fingers are too close, mode is left unchanged and a drag already
                        // under way continues.
                        this.mode = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.mode == 1) {
                        this.matrix.set(this.savedMatrix);
                        // Offset from the down point: down at (50, 50) and now at (80, 40)
                        // translate the snapshot by (30, -10).
                        this.matrix.postTranslate(event.getX() - this.start.x, event.getY() - this.start.y);
                    } else if (this.mode == 2 && event.getPointerCount() > 1) {
                        // Ratio of current spacing to the baseline: 200 px at start and 300 px now
                        // give 1.5.
                        float scale = spacing(event) / this.oldDistance;
                        this.matrix.set(this.savedMatrix);
                        this.matrix.postScale(scale, scale, this.mid.x, this.mid.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture, and the finger still down does nothing
                    // until a new ACTION_DOWN.
                    this.mode = 0;
                    break;
            }
            ((ImageView) view).setImageMatrix(this.matrix);
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"PhotoTouchListener - onTouch", e.getLocalizedMessage()});
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so callers need at least two pointers, as POINTER_DOWN and the
        // count check in ACTION_MOVE ensure.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
