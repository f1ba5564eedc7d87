// Stand-in for the rakshakhegde stepper-indicator library, which no registry serves: draws a row
// of 5 step circles joined by lines; steps before the current one are done, currentStep ==
// STEP_COUNT means all are done.
package com.rakshakhegde.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepperIndicator extends View {

    private static final int STEP_COUNT = 5;
    private static final float CIRCLE_RADIUS_DP = 10f;
    private static final float STROKE_DP = 2f;

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pendingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStep;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = dp(STROKE_DP);
        donePaint.setColor(Color.rgb(0x00, 0x96, 0x88));
        donePaint.setStrokeWidth(stroke);
        pendingPaint.setColor(Color.LTGRAY);
        pendingPaint.setStrokeWidth(stroke);
    }

    /** 0..STEP_COUNT; anything else is refused. */
    public void setCurrentStep(int currentStep) {
        if (currentStep < 0 || currentStep > STEP_COUNT) {
            throw new IllegalArgumentException("Invalid step value " + currentStep);
        }
        this.currentStep = currentStep;
        invalidate();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minW = (int) Math.ceil(STEP_COUNT * dp(CIRCLE_RADIUS_DP) * 4) + getPaddingLeft() + getPaddingRight();
        int minH = (int) Math.ceil(dp(CIRCLE_RADIUS_DP) * 2 + dp(STROKE_DP) * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(minW, widthMeasureSpec), resolveSize(minH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float contentW = getWidth() - left - getPaddingRight();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentW <= 0 || contentH <= 0) return;
        float radius = Math.min(dp(CIRCLE_RADIUS_DP), contentH / 2f - dp(STROKE_DP));
        float cy = getPaddingTop() + contentH / 2f;
        float cell = contentW / STEP_COUNT;
        for (int i = 0; i < STEP_COUNT; i++) {
            float cx = left + cell * i + cell / 2f;
            boolean done = i < currentStep;
            if (i > 0) {
                float prevCx = cx - cell;
                canvas.drawLine(prevCx + radius, cy, cx - radius, cy, done ? donePaint : pendingPaint);
            }
            Paint p = done || i == currentStep ? donePaint : pendingPaint;
            p.setStyle(done ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, p);
        }
        donePaint.setStyle(Paint.Style.FILL);
        pendingPaint.setStyle(Paint.Style.FILL);
    }
}
