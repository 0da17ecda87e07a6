/*
 * Draws a circular progress ring with a centered percentage label. Text measurements are fixed at
 * construction, the radius is recomputed on every resize, and onDraw paints the label, a full
 * background ring and a foreground arc for the current sweep. setProgress updates both label and
 * sweep, then requests a redraw.
 */
package com.valledor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.valledor.market.R;

public class FirmwareUpgradeProgressBar extends View {

    private float textSize;
    private String progress = "0%";
    private float textHeight;
    private float strokeWidth;
    private float radius;
    private float sweepAngle = 0f;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;

    public FirmwareUpgradeProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        strokeWidth = getResources().getDimension(R.dimen.dp_4);
        textSize = getResources().getDimension(R.dimen.font_20);
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Full line height from ascent to descent, rounded up; onDraw uses half of it as the
        // baseline offset so the label sits near the vertical center.
        textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Inset by half the stroke so the ring stays inside the smaller side; with w=200, h=120
        // and a stroke of 8 the radius is 60 - 4 = 56.
        radius = Math.min(w, h) / 2 - strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(mWidth / 2, mHeight / 2);
        //draw text
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(getResources().getColor(R.color.firmware_upgrade_pb_text));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(progress, 0, textHeight / 2, mPaint);
        //draw circle
        canvas.rotate(-90);
        RectF oval = new RectF(-radius, -radius, radius, radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(getResources().getColor(R.color.firmware_upgrade_pb_bg));
        canvas.drawArc(oval, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.firmware_upgrade_pb));
        canvas.drawArc(oval, 0, sweepAngle, false, mPaint);
    }


    public void setProgress(int progress) {
        this.progress = progress + "%";
        // 100 percent maps to 360 degrees and 25 to 90; values are not clamped.
        sweepAngle = progress * 3.6f;
        invalidate();
    }

}
