/*
 * Draws a bitmap scaled to fit and centred in the view, overlays a crop rectangle, and lets
 * touches move, resize or pinch-scale that rectangle. The rectangle is held in bitmap pixels.
 * onDraw maps it out to view coordinates with scale() and the two offsets, and onTouchEvent maps
 * each touch point back the same way before passing it to pickHandle, drag or scaleCrop. The
 * handle field carries the chosen edit from the down event through the moves.
 */
package com.fensazo.takingphotos.imagepicker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture fitted into the view with a crop rectangle over it. A drag inside the rectangle moves
 * it, a drag at a corner resizes it, and with multi-touch on a pinch scales it. The rectangle is
 * kept in the picture's own pixels, inside the picture.
 */
public class CropImageView extends View {
    public enum Guidelines {OFF, ON}

    public enum CropShape {RECTANGLE}

    /**
     * Lower limit, in bitmap pixels, on width and height: kept by corner drags, and applied by
     * pinches before their result is clipped to the picture.
     */
    private static final int MIN_SIZE = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private Guidelines guidelines = Guidelines.ON;
    private boolean multiTouch;
    /** -1 none, 0 move, 1..4 the corners left-top, right-top, right-bottom, left-bottom. */
    private int handle = -1;
    /**
     * Previous touch point in bitmap pixels, updated after every event so each move applies only
     * its delta, and previous finger distance, updated on each pinch step.
     */
    private float lastX, lastY, lastSpan;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setMultiTouchEnabled(boolean multiTouch) {
        this.multiTouch = multiTouch;
    }

    public Rect getCropRect() {
        return new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
    }

    /** The part of the picture inside the rectangle. */
    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /**
     * Fit-inside factor: a 1080x1920 view and a 900x220 bitmap give min(1.2, 8.73) = 1.2, so the
     * whole picture shows.
     */
    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    /**
     * Splits the leftover space evenly: with the sizes above, offsetX is 0 and offsetY is (1920 -
     * 264) / 2 = 828.
     */
    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float s = scale(), ox = offsetX(), oy = offsetY();
        // The canvas scale is undone before the outline is drawn, so stroke widths of 3 and 1 stay
        // in view pixels.
        canvas.save();
        canvas.translate(ox, oy);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        RectF r = new RectF(ox + crop.left * s, oy + crop.top * s, ox + crop.right * s, oy + crop.bottom * s);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        // Inverse of the drawing map: view point minus offset, divided by scale, gives bitmap
        // pixels, taken from the first pointer only.
        float x = (e.getX() - offsetX()) / s, y = (e.getY() - offsetY()) / s;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A 24 dp touch radius turned into bitmap pixels: density 3 and scale 1.2 give 72
                // / 1.2 = 60.
                handle = pickHandle(x, y, 24 * getResources().getDisplayMetrics().density / s);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (multiTouch && e.getPointerCount() == 2) {
                    lastSpan = span(e);
                    handle = 5;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == 5 && e.getPointerCount() == 2) {
                    float span = span(e);
                    // Factor is the change in finger distance since the last step: going from 200
                    // to 220 pixels apart gives 1.1.
                    scaleCrop(span / lastSpan);
                    lastSpan = span;
                } else if (handle >= 0 && handle < 5) {
                    drag(handle, x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = -1;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private int pickHandle(float x, float y, float radius) {
        // Corner order matches handle codes 1 to 4; corners are tested before the interior, so a
        // press near a corner resizes even inside the rectangle.
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= radius) {
                return i + 1;
            }
        }
        return crop.contains(x, y) ? 0 : -1;
    }

    private void drag(int handle, float dx, float dy) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (handle == 0) {
            // Clamps the shift so the rectangle stays inside the bitmap at the same size: left 10
            // with dx -30 gives dx -10.
            dx = Math.max(-crop.left, Math.min(w - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(h - crop.bottom, dy));
            crop.offset(dx, dy);
            return;
        }
        // Handles 1 and 4 own the left edge, 2 and 3 the right; 1 and 2 the top, 3 and 4 the
        // bottom.
        if (handle == 1 || handle == 4) {
            crop.left = Math.max(0, Math.min(crop.right - MIN_SIZE, crop.left + dx));
        } else {
            crop.right = Math.min(w, Math.max(crop.left + MIN_SIZE, crop.right + dx));
        }
        if (handle == 1 || handle == 2) {
            crop.top = Math.max(0, Math.min(crop.bottom - MIN_SIZE, crop.top + dy));
        } else {
            crop.bottom = Math.min(h, Math.max(crop.top + MIN_SIZE, crop.bottom + dy));
        }
    }

    private void scaleCrop(float factor) {
        float cx = crop.centerX(), cy = crop.centerY();
        // Scales about the centre with each half-size at least MIN_SIZE / 2; clipping then
        // shortens a side that crosses an edge rather than shifting the rectangle.
        float hw = Math.max(MIN_SIZE, crop.width() * factor) / 2, hh = Math.max(MIN_SIZE, crop.height() * factor) / 2;
        crop.set(Math.max(0, cx - hw), Math.max(0, cy - hh), Math.min(bitmap.getWidth(), cx + hw), Math.min(bitmap.getHeight(), cy + hh));
    }
}
