/*
 * Keeps every stroke in an off-screen bitmap sized to the view. Touch events draw points and line
 * segments into it with one shared Paint, and onDraw copies it onto the screen. Pen and eraser
 * modes both reuse that Paint, switching its colour, stroke width and transfer mode. The pen
 * colour and both sizes are remembered so either mode can be restored.
 */
package com.valmeren.antistress.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing surface. Strokes are drawn into an off-screen bitmap as the finger moves, so the
 * eraser can clear them back to the view's background.
 */
public class DrawBrush extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    private float lastX, lastY;
    private int penColor;
    private float penSize;
    private float eraserSize;
    private boolean eraser;

    public DrawBrush(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new blank bitmap replaces the old one on each size change, so strokes drawn before a
        // resize are lost.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Each event draws from the last point to the current one and then stores the current
        // point, so every move and the final up each add one segment. For example, down at x 20, a
        // move to 120 and up at 220 give two joined segments.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                canvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                canvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events that follow the down reach
        // this view.
        return true;
    }

    public void setPenColor(int color) {
        penColor = color;
        paint.setColor(color);
    }

    public void setPenSize(float size) {
        penSize = size;
        if (!eraser) {
            paint.setStrokeWidth(size);
        }
    }

    public void initializePen() {
        eraser = false;
        paint.setXfermode(null);
        paint.setColor(penColor);
        paint.setStrokeWidth(penSize);
    }

    /**
     * In eraser mode strokes clear what was drawn under them.
     */
    public void initializeEraser(boolean eraser) {
        if (!eraser) {
            initializePen();
            return;
        }
        this.eraser = true;
        // CLEAR makes the bitmap pixels under the stroke transparent, so the view's background
        // shows wherever the eraser passes.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(eraserSize);
    }

    public void setEraserSize(float size) {
        eraserSize = size;
        if (eraser) {
            paint.setStrokeWidth(size);
        }
    }
}
