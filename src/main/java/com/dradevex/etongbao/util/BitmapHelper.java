package com.dradevex.etongbao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：读取本地图片、压缩到给定大小以内。Both take file:// Uris.
 */
public class BitmapHelper {

    /** Longest side a picture is read at; larger pictures are decoded subsampled. */
    private static final int MAX_SIDE = 1600;

    /**
     * @return the picture, subsampled to at most MAX_SIDE on its longest side, or null if it can't be decoded
     */
    public static Bitmap readBitmap(Uri uri) {
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes a JPEG copy of the picture no larger than maxSizeBytes beside it, lowering the quality and then the
     * size until it fits.
     *
     * @return the copy's Uri, or the source's own Uri when it can't be decoded
     */
    public static Uri scaleImage(Uri src, long maxSizeBytes) {
        File source = new File(src.getPath());
        Bitmap bitmap = readBitmap(src);
        if (bitmap == null) {
            return src;
        }
        File target = new File(source.getParentFile(), "scaled_" + source.getName());
        try {
            int quality = 90;
            while (true) {
                FileOutputStream out = new FileOutputStream(target);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } finally {
                    out.close();
                }
                if (target.length() <= maxSizeBytes || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
                    return Uri.fromFile(target);
                }
                if (quality > 50) {
                    quality -= 10;
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
                }
            }
        } catch (IOException e) {
            return src;
        }
    }
}
