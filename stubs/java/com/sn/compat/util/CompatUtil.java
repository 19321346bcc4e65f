/*
 * Stand-in for the compat library's CompatUtil (not served by any registry): only getUriForFile,
 * which the camera intent and the photo viewer call. It gives a plain file Uri that a camera app
 * (and Robolectric's host) can write to and read from.
 */
package com.sn.compat.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class CompatUtil {

    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
