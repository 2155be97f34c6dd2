/*
 * Reads one dimension attribute from a style resource in pixels, returning 0 when the attribute is
 * missing or cannot be read.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.content.res.TypedArray;

class StyleHelper {

    public static int getStyleDimension(Context context, int attribute, int style)
    {
        TypedArray typedArray = context.obtainStyledAttributes(style, new int[]{ attribute });
        int size = 0;

        try
        {
            size = typedArray.getDimensionPixelSize(0, 0);
        }
        catch(Exception ex)
        {
            SMLog.e("SM_SDK", "Could not retrieve style attributes", ex);
        }

        // Recycled after the try block, so it is released even when the read failed.
        typedArray.recycle();

        return size;
    }
}
