/*
 * ACTION_DOWN first looks for an icon of the current sticker, then for the topmost sticker under
 * the finger. The gesture it starts copies that sticker's matrix into downMatrix, and each move
 * rebuilds the matrix from that copy. midPoint, oldDistance and oldRotation are the baseline
 * shared by the touch handler and scaleAndRotate. Icon gestures go to the icon's StickerIconEvent;
 * the delete, flip and scale events call back into removeCurrentSticker, flipCurrentSticker and
 * zoomAndRotateCurrentSticker. Stickers draw in list order, so the last added is on top, and
 * findSticker searches from the end to match.
 */
package com.elrotor.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.stickers.widget.Sticker;
import app.stickers.widget.StickerIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stickers over the photo. A touch on the current sticker's icon runs that icon's event;
 * on a sticker it makes that sticker current and drags it; two fingers scale and rotate the current
 * one; on empty space no sticker stays current. While locked it ignores touches and draws no
 * border or icons.
 */
public class StickerView extends View {
    /**
     * List order is draw order; later entries cover earlier ones.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    /**
     * Each icon's gravity selects the corner it sits on.
     */
    public List<StickerIcon> icons = new ArrayList<>();
    /**
     * null means no sticker is selected; a touch on empty space or a removal clears it.
     */
    public Sticker currentSticker;
    /**
     * Set on each ACTION_DOWN and used only while mode is 3.
     */
    public StickerIcon currentIcon;
    public boolean locked;
    /**
     * When true, a drag keeps the sticker's centre within the view.
     */
    public boolean constrained;
    // 0 none, 1 drag, 2 zoom and rotate with two fingers, 3 icon
    public int mode;
    /**
     * Sticker matrix as it was when the gesture began.
     */
    public final Matrix downMatrix = new Matrix();
    public final PointF downPoint = new PointF();
    /**
     * Pivot for scaling and rotation: the sticker's centre for icon gestures, the fingers'
     * midpoint for a pinch. It is replaced, never changed in place.
     */
    public PointF midPoint = new PointF();
    /**
     * Baseline distance in view pixels at the gesture start.
     */
    public float oldDistance;
    /**
     * Baseline angle in degrees at the gesture start.
     */
    public float oldRotation;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStrokeWidth(3f);
    }

    public void setIcons(List<StickerIcon> icons) {
        // The given list is stored as is, so changes to it show on the next draw.
        this.icons = icons;
        this.invalidate();
    }

    public void setLocked(boolean locked) {
        // Redraws because locking hides the border and icons.
        this.locked = locked;
        this.invalidate();
    }

    public void setConstrained(boolean constrained) {
        // No redraw, since the flag only affects later drags.
        this.constrained = constrained;
    }

    /**
     * Adds the sticker centred, scaled to half the view, and makes it current.
     */
    public void addSticker(Sticker sticker) {
        // Needs a laid-out view, because before layout the width and height are 0 and so is the
        // scale. Example: a 1000 x 800 view and a 500 x 200 sticker give min(2, 4) / 2 = 1.
        float scale = Math.min((float) this.getWidth() / sticker.getWidth(), (float) this.getHeight() / sticker.getHeight()) / 2;
        sticker.matrix.setScale(scale, scale);
        // Centres the scaled sticker: with the numbers above, (1000 - 500) / 2 = 250 and (800 -
        // 200) / 2 = 300.
        sticker.matrix.postTranslate((this.getWidth() - sticker.getWidth() * scale) / 2,
                (this.getHeight() - sticker.getHeight() * scale) / 2);
        // Added last, so it draws on top and findSticker hits it first.
        this.stickers.add(sticker);
        this.currentSticker = sticker;
        this.invalidate();
    }

    public void removeCurrentSticker() {
        // With no current sticker this removes nothing, because ArrayList.remove(null) just
        // returns false here.
        this.stickers.remove(this.currentSticker);
        this.currentSticker = null;
        this.invalidate();
    }

    public void flipCurrentSticker() {
        if (this.currentSticker != null) {
            // Mirrors about the sticker's own centre, so it stays in place.
            this.currentSticker.flip();
            this.invalidate();
        }
    }

    /**
     * Scales and rotates the current sticker about its centre by how far and in which direction the
     * finger has moved from where it went down.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (this.currentSticker == null) {
            return;
        }
        // Pivot and baselines come from the icon's ACTION_DOWN; the finger is the moving point.
        this.scaleAndRotate(this.midPoint, event.getX(), event.getY());
        this.invalidate();
    }

    /**
     * Sets the current sticker to its matrix at the gesture's start, scaled and rotated about
     * midPoint as much as the point x, y has moved away from and around the point from.
     */
    private void scaleAndRotate(PointF from, float x, float y) {
        // In a pinch, from is finger 0, so the distance and angle are measured between the fingers
        // while the pivot stays their starting midpoint. Example: 100 px at start and 150 px now
        // give a scale of 1.5.
        float scale = distance(from, x, y) / this.oldDistance;
        // The sticker turns by the same angle the line from the pivot to the finger has turned
        // since the gesture began.
        float rotation = rotation(from, x, y) - this.oldRotation;
        // Starts again from the snapshot, so each move applies the total change since down, not an
        // extra step.
        this.currentSticker.matrix.set(this.downMatrix);
        this.currentSticker.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
        this.currentSticker.matrix.postRotate(rotation, this.midPoint.x, this.midPoint.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws in list order, bottom to top.
        for (Sticker sticker : this.stickers) {
            sticker.draw(canvas);
        }
        // Border and icons only appear for a current sticker while unlocked.
        if (this.locked || this.currentSticker == null) {
            return;
        }
        float[] c = this.currentSticker.getCorners();
        // Corners come as LT(0,1), RT(2,3), LB(4,5), RB(6,7), so the outline goes LT to RT to RB
        // to LB and back.
        canvas.drawLine(c[0], c[1], c[2], c[3], this.borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], this.borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], this.borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], this.borderPaint);
        for (StickerIcon icon : this.icons) {
            // gravity * 2 indexes the corner's x: gravity 3 reads c[6] and c[7], the bottom-right
            // corner.
            icon.draw(canvas, c[icon.gravity * 2], c[icon.gravity * 2 + 1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the view gets no further events of that gesture.
        if (this.locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.mode = 0;
                this.downPoint.set(x, y);
                // Icons are checked before stickers, so a handle wins over any sticker beneath it;
                // findIcon returns null when nothing is current.
                this.currentIcon = this.findIcon(x, y);
                if (this.currentIcon != null) {
                    this.mode = 3;
                    // Baselines are measured from the sticker's on-screen centre to the finger.
                    this.midPoint = this.currentSticker.getCenter();
                    this.oldDistance = distance(this.midPoint, x, y);
                    this.oldRotation = rotation(this.midPoint, x, y);
                    this.downMatrix.set(this.currentSticker.matrix);
                    // Each icon needs a non-null iconEvent, because its callbacks are called here
                    // without a check.
                    this.currentIcon.iconEvent.onActionDown(this, event);
                } else {
                    // A touch on empty space sets this to null and deselects.
                    this.currentSticker = this.findSticker(x, y);
                    if (this.currentSticker != null) {
                        this.mode = 1;
                        this.downMatrix.set(this.currentSticker.matrix);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch whenever a sticker is current, even during an
                // icon gesture.
                if (this.currentSticker != null && event.getPointerCount() > 1) {
                    this.mode = 2;
                    this.midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    // Baseline distance and angle from finger 0 to finger 1.
                    this.oldDistance = distance(new PointF(event.getX(0), event.getY(0)), event.getX(1), event.getY(1));
                    this.oldRotation = rotation(new PointF(event.getX(0), event.getY(0)), event.getX(1), event.getY(1));
                    this.downMatrix.set(this.currentSticker.matrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == 1) {
                    this.currentSticker.matrix.set(this.downMatrix);
                    // Total offset since down; x and y are pointer 0's position.
                    this.currentSticker.matrix.postTranslate(x - this.downPoint.x, y - this.downPoint.y);
                    if (this.constrained) {
                        // Runs after the translation so the clamp sees the new centre.
                        this.keepCenterInside();
                    }
                } else if (this.mode == 2 && event.getPointerCount() > 1) {
                    this.scaleAndRotate(new PointF(event.getX(0), event.getY(0)), event.getX(1), event.getY(1));
                } else if (this.mode == 3) {
                    // Icon moves go to the event; only ScaleIconEvent acts here.
                    this.currentIcon.iconEvent.onActionMove(this, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.mode == 3) {
                    // Delete and flip act only here, on release over any point.
                    this.currentIcon.iconEvent.onActionUp(this, event);
                }
                this.mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture; the remaining finger does nothing
                // until a new ACTION_DOWN.
                this.mode = 0;
                break;
        }
        // Redraws after every handled event.
        this.invalidate();
        return true;
    }

    public StickerIcon findIcon(float x, float y) {
        if (this.currentSticker == null) {
            return null;
        }
        float[] c = this.currentSticker.getCorners();
        for (StickerIcon icon : this.icons) {
            // The hit radius equals the drawn icon radius; if icons overlap, the first in the list
            // wins.
            if (Math.hypot(x - c[icon.gravity * 2], y - c[icon.gravity * 2 + 1]) <= StickerIcon.RADIUS) {
                return icon;
            }
        }
        return null;
    }

    // The topmost sticker under the point, or null
    public Sticker findSticker(float x, float y) {
        // Searches in reverse draw order, so the sticker seen on top is picked.
        for (int i = this.stickers.size() - 1; i >= 0; i--) {
            if (this.stickers.get(i).contains(x, y)) {
                return this.stickers.get(i);
            }
        }
        return null;
    }

    public void keepCenterInside() {
        PointF center = this.currentSticker.getCenter();
        // Clamps the centre into 0..width: a centre at x = -40 gives dx = 40, and one inside gives
        // 0.
        float dx = Math.max(0, Math.min(center.x, this.getWidth())) - center.x;
        float dy = Math.max(0, Math.min(center.y, this.getHeight())) - center.y;
        this.currentSticker.matrix.postTranslate(dx, dy);
    }

    public static float distance(PointF from, float x, float y) {
        return (float) Math.hypot(x - from.x, y - from.y);
    }

    public static float rotation(PointF from, float x, float y) {
        // Angle of the line from the start point to (x, y) in degrees, from -180 to 180, with y
        // growing downward.
        return (float) Math.toDegrees(Math.atan2(y - from.y, x - from.x));
    }
}
