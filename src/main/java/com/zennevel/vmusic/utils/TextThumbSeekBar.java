/*
 * SeekBar that draws a caller-supplied string centred on its thumb, after the normal drawing, in
 * white 10sp text. setProgressTime replaces the string and requests a redraw.
 */
package com.zennevel.vmusic.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A SeekBar that writes a text (the played time) centred on its thumb.
 */
public class TextThumbSeekBar extends AppCompatSeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so nothing is written on the thumb until setProgressTime is called.
     */
    private String progressTime = "";

    public TextThumbSeekBar(Context context) {
        super(context);
        init();
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10sp converted to pixels with the display metrics, so the text follows the user's font
        // scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setProgressTime(String progressTime) {
        this.progressTime = progressTime;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect thumb = getThumb().getBounds();
        // Thumb bounds are relative to the track's origin, which the SeekBar shifts by the left
        // padding minus the thumb offset; adding these back gives the thumb centre in view
        // coordinates.
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        // Subtracting half of descent plus ascent centres the text on the thumb instead of sitting
        // it on the baseline. E.g. ascent -10 and descent 3 move the baseline 3.5 pixels below the
        // centre.
        float y = getPaddingTop() + thumb.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progressTime, x, y, textPaint);
    }
}
