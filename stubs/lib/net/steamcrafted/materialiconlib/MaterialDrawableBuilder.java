/*
 * Stand-in for the material icon library's MaterialDrawableBuilder (net.steamcrafted:materialiconlib),
 * which no registry serves. It draws each icon as a plain bar of the asked size and colour with the icon's word.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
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
        // Instead of the library's font glyph, this builds a labelled bar; the size in dp becomes
        // pixels by the screen density, so 36 dp at density 2 gives a bar 72 px high.
        return new IconDrawable(icon, color, Math.round(sizeDp * context.getResources().getDisplayMetrics().density));
    }

    /** A rounded bar in the asked colour, twice as wide as tall, carrying the icon's word. */
    static class IconDrawable extends Drawable {
        final IconValue icon;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        IconDrawable(IconValue icon, int color, int size) {
            this.icon = icon;
            this.size = size;
            paint.setColor(color);
            // Black on light colours, white on dark ones.
            boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 140000;
            text.setColor(light ? Color.BLACK : Color.WHITE);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextAlign(Paint.Align.CENTER);
        }

        private String word() {
            switch (icon) {
                case PAUSE: return "Pause";
                case SHUFFLE: return "Shuffle";
                case REPEAT: return "Repeat";
                case REPEAT_ONCE: return "Repeat 1";
                case REPEAT_OFF: return "No repeat";
                default: return "Play";
            }
        }

        @Override
        public void draw(Canvas canvas) {
            RectF bounds = new RectF(getBounds());
            canvas.drawRoundRect(bounds, bounds.height() / 3, bounds.height() / 3, paint);
            String word = word();
            text.setTextSize(100);
            text.setTextSize(Math.min(bounds.height() * 0.6f, 100 * bounds.width() * 0.9f / text.measureText(word)));
            canvas.drawText(word, bounds.centerX(), bounds.centerY() - (text.ascent() + text.descent()) / 2, text);
        }

        @Override
        public int getIntrinsicWidth() {
            // Twice as wide as tall, where the library's icons are square.
            return 2 * size;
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
