package com.zennevel.vmusic.utils;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the play shape (a triangle) or the pause shape (two bars), and morphs from one to the
 * other. The triangle is drawn as two halves so each half turns into one bar.
 */
public class PlayPauseDrawable extends Drawable {
    private static final long DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 0 draws play, 1 draws pause.
     */
    private float progress;
    private ValueAnimator animator;

    public PlayPauseDrawable() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    public void transformToPlay(boolean animate) {
        transformTo(0f, animate);
    }

    public void transformToPause(boolean animate) {
        transformTo(1f, animate);
    }

    private void transformTo(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            progress = target;
            invalidateSelf();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height()) / 2f;
        float left = b.exactCenterX() - size / 2;
        float top = b.exactCenterY() - size / 2;
        // Pause: bars of a third of the size each, a third apart. Play: the triangle's halves.
        float barWidth = lerp(size / 2, size / 3, progress);
        float barTop = lerp(size / 4, 0, progress);
        path.reset();
        addHalf(left, top, barWidth, 0, barTop, size);
        addHalf(left + lerp(size / 2, size * 2 / 3, progress), top, barWidth, barTop, lerp(size / 2, 0, progress), size);
        canvas.drawPath(path, paint);
    }

    /**
     * One half of the triangle, or one bar: the insets move its left and right edges in from the
     * top and the bottom.
     */
    private void addHalf(float x, float y, float width, float leftInset, float rightInset, float size) {
        path.moveTo(x, y + leftInset);
        path.lineTo(x + width, y + rightInset);
        path.lineTo(x + width, y + size - rightInset);
        path.lineTo(x, y + size - leftInset);
        path.close();
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
