package com.velrotor.amap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Converts between bitmaps and base64 text, the form images take on the JS side.
 */
public class ConvertUtil {

    /**
     * Decodes base64 image data; a data-URL prefix such as "data:image/png;base64," is skipped.
     */
    public static Bitmap convertToBitmap(String data) {
        if (data == null) {
            return null;
        }
        // Everything up to and including the first "base64," is dropped.
        int index = data.indexOf("base64,");
        if (index >= 0) {
            data = data.substring(index + "base64,".length());
        }
        // Text that is not base64 throws; bytes that are no image give a null bitmap.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Encodes the bitmap as base64 PNG text; null for a null bitmap.
     */
    public static String convertBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        // NO_WRAP keeps the text on one line, without line breaks.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }
}
