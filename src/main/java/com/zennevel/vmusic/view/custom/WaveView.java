package com.zennevel.vmusic.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennevel.vmusic.R;

/**
 * Draws a filled sine wave along the bottom of the view.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        // Half transparent, so the wave lies over whatever is behind it.
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setAlpha(128);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float amplitude = height / 4f;
        path.reset();
        path.moveTo(0, height);
        // Two periods across the width, centred at half height.
        for (int x = 0; x <= width; x++) {
            path.lineTo(x, height / 2f + amplitude * (float) Math.sin(4 * Math.PI * x / width));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
