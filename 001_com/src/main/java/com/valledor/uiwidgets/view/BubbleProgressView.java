/*
 * Draws a rounded horizontal bar along the bottom of the view, with a rounded bubble and a
 * downward arrow above the bar's head that shows the rounded percentage. The constructor fixes
 * every size from dimension resources and font metrics. onMeasure asks for just enough height for
 * the bubble, arrow and bar. onDraw recomputes all positions from the current size and progress
 * each time setProgress invalidates the view.
 */
package com.valledor.uiwidgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valledor.uiwidgets.R;

/**
 * 带气泡的进度条：横向进度条，进度头上方的气泡显示百分比
 */
public class BubbleProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrowPath = new Path();
    private final RectF mRect = new RectF();
    private float barHeight;
    private float bubblePadding;
    private float arrowHeight;
    private float textHeight;
    private float textDescent;
    /**
     * Wide enough for "100%"
     */
    private float bubbleWidth;
    /**
     * 0~1
     */
    private float progress;

    public BubbleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = getResources().getDimension(R.dimen.dp_6);
        bubblePadding = getResources().getDimension(R.dimen.dp_4);
        arrowHeight = getResources().getDimension(R.dimen.dp_5);
        mPaint.setTextSize(getResources().getDimension(R.dimen.font_14));
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full positive line height.
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        textDescent = fontMetrics.descent;
        mPaint.setStyle(Paint.Style.FILL);
        // Padding is added on both sides of the text measured for "100%".
        bubbleWidth = mPaint.measureText("100%") + bubblePadding * 2;
    }

    /**
     * @param progress 0~1, e.g. 0.25 shows 25%
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onDraw uses two of the three paddings, one as the gap under the arrow and one inside the
        // bubble above the text. The third is left spare above the bubble, which therefore starts
        // one padding below paddingTop.
        int height = (int) Math.ceil(textHeight + bubblePadding * 3 + arrowHeight + barHeight)
                + getPaddingTop() + getPaddingBottom();
        // Width comes from the parent's spec; height is the computed value, capped by an AT_MOST
        // spec or replaced by an EXACTLY one.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, 0.257 gives 25.7, which rounds to "26%".
        String text = Math.round(progress * 100) + "%";
        // The bar is narrower than the view by one bubble, so the bubble never leaves the view.
        float left = getPaddingLeft() + bubbleWidth / 2;
        float right = getWidth() - getPaddingRight() - bubbleWidth / 2;
        float barBottom = getHeight() - getPaddingBottom();
        float barTop = barBottom - barHeight;
        // For example, width 200 with no padding and bubbleWidth 40 gives left 20 and right 180,
        // so progress 0.25 puts the head at 20 + 160 * 0.25 = 60.
        float head = left + (right - left) * progress;

        //draw bar
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_bg_color));
        mRect.set(left, barTop, right, barBottom);
        // A corner radius of half the bar height gives fully rounded ends.
        canvas.drawRoundRect(mRect, barHeight / 2, barHeight / 2, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_color));
        // The filled part is drawn over the background from left to the head; at progress 0 it has
        // zero width.
        mRect.set(left, barTop, head, barBottom);
        canvas.drawRoundRect(mRect, barHeight / 2, barHeight / 2, mPaint);

        //draw bubble above the head
        float arrowBottom = barTop - bubblePadding;
        float bubbleBottom = arrowBottom - arrowHeight;
        float bubbleTop = bubbleBottom - textHeight - bubblePadding;
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_bubble_color));
        // The bubble is centred on the head. At progress 0 its left edge lands exactly at
        // paddingLeft, because left is already half a bubble in.
        mRect.set(head - bubbleWidth / 2, bubbleTop, head + bubbleWidth / 2, bubbleBottom);
        canvas.drawRoundRect(mRect, bubblePadding, bubblePadding, mPaint);
        mArrowPath.reset();
        // The triangle's base is 2 * arrowHeight wide along the bubble's bottom, and its tip
        // points down at arrowBottom. It is filled with the bubble's colour, so the two read as
        // one shape.
        mArrowPath.moveTo(head - arrowHeight, bubbleBottom);
        mArrowPath.lineTo(head + arrowHeight, bubbleBottom);
        mArrowPath.lineTo(head, arrowBottom);
        mArrowPath.close();
        canvas.drawPath(mArrowPath, mPaint);

        //draw text
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.font_color_white));
        // Align.CENTER centres the text on head. Subtracting the descent puts the text's bottom
        // half a padding above the bubble's bottom edge.
        canvas.drawText(text, head, bubbleBottom - bubblePadding / 2 - textDescent, mPaint);
    }
}
