/*
 * Stand-in for the material icon library's MaterialDrawableBuilder (net.steamcrafted:materialiconlib),
 * which no registry serves. It draws each icon as a plain shape of the asked size and colour.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MaterialDrawableBuilder {

    public enum IconValue { PLAY, PAUSE, SHUFFLE, REPEAT, REPEAT_OFF, REPEAT_ONCE }

    private final Context context;
    private IconValue icon = IconValue.PLAY;
    private int color = Color.BLACK;
    private int sizeDp = 24;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    public Drawable build() {
        return new IconDrawable(icon, color, Math.round(sizeDp * context.getResources().getDisplayMetrics().density));
    }

    /** Play a triangle, pause two bars, shuffle a cross, repeat a ring (off: crossed out, once: with a dot). */
    static class IconDrawable extends Drawable {
        final IconValue icon;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        IconDrawable(IconValue icon, int color, int size) {
            this.icon = icon;
            this.size = size;
            paint.setColor(color);
            paint.setStrokeWidth(size / 8f);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width(), h = getBounds().height();
            canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            switch (icon) {
                case PLAY:
                    Path path = new Path();
                    path.moveTo(w * 0.25f, h * 0.15f);
                    path.lineTo(w * 0.85f, h * 0.5f);
                    path.lineTo(w * 0.25f, h * 0.85f);
                    path.close();
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, paint);
                    break;
                case PAUSE:
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(w * 0.2f, h * 0.15f, w * 0.4f, h * 0.85f, paint);
                    canvas.drawRect(w * 0.6f, h * 0.15f, w * 0.8f, h * 0.85f, paint);
                    break;
                case SHUFFLE:
                    canvas.drawLine(w * 0.15f, h * 0.15f, w * 0.85f, h * 0.85f, paint);
                    canvas.drawLine(w * 0.15f, h * 0.85f, w * 0.85f, h * 0.15f, paint);
                    break;
                default:
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(w / 2, h / 2, w * 0.35f, paint);
                    if (icon == IconValue.REPEAT_OFF) {
                        canvas.drawLine(w * 0.15f, h * 0.85f, w * 0.85f, h * 0.15f, paint);
                    } else if (icon == IconValue.REPEAT_ONCE) {
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(w / 2, h / 2, w * 0.1f, paint);
                    }
                    break;
            }
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
