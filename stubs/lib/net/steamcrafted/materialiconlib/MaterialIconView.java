/*
 * Stand-in for the material icon library's MaterialIconView (net.steamcrafted:materialiconlib), which no
 * registry serves: an ImageView that shows the icon it is set to.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MaterialIconView extends AppCompatImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(MaterialDrawableBuilder.IconValue.PLAY);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        setImageDrawable(MaterialDrawableBuilder.with(getContext()).setIcon(icon).setSizeDp(36).build());
    }
}
