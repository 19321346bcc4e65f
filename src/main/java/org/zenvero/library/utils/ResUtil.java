/*
 * Loads a drawable with Context.getDrawable on API 21 and later, falling back to the deprecated
 * Resources.getDrawable on older devices.
 */
package org.zenvero.library.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 资源相关
 */

public class ResUtil {

    private ResUtil() {
    }

    @SuppressWarnings("deprecation")
    public static Drawable getResDrawable(Context context, int resId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable
                (resId) : context.getResources().getDrawable(resId);
    }
}
