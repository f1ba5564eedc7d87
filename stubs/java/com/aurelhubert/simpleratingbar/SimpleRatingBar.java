// Stand-in for com.aurelhubert:simpleratingbar, which no registry serves: a row of 5 drawn stars
// holding an integer rating (0-5) that the code sets and reads, and that a tap or drag sets.
package com.aurelhubert.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    private static final int MAX_RATING = 5;
    private static final float STAR_SIZE_DP = 24f;
    private static final float STAR_SPACING_DP = 4f;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filledPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        filledPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(Color.LTGRAY);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(dp(1.5f));
    }

    /** Values outside 0..5 are clamped. */
    public void setRating(int rating) {
        int clamped = Math.max(0, Math.min(MAX_RATING, rating));
        if (clamped != this.rating) {
            this.rating = clamped;
            invalidate();
        }
    }

    public int getRating() {
        return rating;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(MAX_RATING * dp(STAR_SIZE_DP) + (MAX_RATING - 1) * dp(STAR_SPACING_DP))
                + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(dp(STAR_SIZE_DP)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentW <= 0 || contentH <= 0) return;
        float cell = contentW / MAX_RATING;
        float radius = Math.min(cell, contentH) / 2f * 0.9f;
        float cy = getPaddingTop() + contentH / 2f;
        for (int i = 0; i < MAX_RATING; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, radius);
            canvas.drawPath(starPath, i < rating ? filledPaint : emptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = -Math.PI / 2 + i * Math.PI / 5;
            float r = (i % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) starPath.moveTo(x, y); else starPath.lineTo(x, y);
        }
        starPath.close();
    }

    /** The star under the finger (1..5) becomes the rating. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!isEnabled() || contentW <= 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            setRating(Math.max(1, (int) Math.ceil(x / (contentW / MAX_RATING))));
            if (action == MotionEvent.ACTION_UP) performClick();
        }
        return true;
    }
}
