/*
 * Returns a blurred copy of a bitmap, made with RenderScript's intrinsic blur at a fixed radius.
 */
package com.zennevel.vmusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs bitmaps with RenderScript's intrinsic blur.
 */
public class RSBlurProcessor {

    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final float RADIUS = 25f;

    /**
     * A blurred copy of bitmap; bitmap itself is left as it was.
     */
    public static Bitmap blur(Bitmap bitmap, Context context) {
        // The mutable ARGB_8888 copy matches the U8_4 element the blur script is created with.
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        // The copy is both the source of the input allocation and, after forEach, the destination
        // the result is copied back into.
        Allocation input = Allocation.createFromBitmap(rs, output);
        Allocation blurred = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(RADIUS);
        script.setInput(input);
        script.forEach(blurred);
        blurred.copyTo(output);
        // Every RenderScript object is destroyed per call, so each blur builds a fresh context.
        input.destroy();
        blurred.destroy();
        script.destroy();
        rs.destroy();
        return output;
    }
}
