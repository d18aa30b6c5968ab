// Stands in for mylhyl com.mylhyl.zxing.scanner.encode.QREncode: draws text as a QR code Bitmap (zxing core), in
// the given colour on white, 7/8 of the screen's smaller side wide.
package com.mylhyl.zxing.scanner.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QREncode {
    private final int size;
    private final int color;
    private final String contents;

    private QREncode(Builder builder) {
        DisplayMetrics metrics = builder.context.getResources().getDisplayMetrics();
        size = Math.min(metrics.widthPixels, metrics.heightPixels) * 7 / 8;
        color = builder.color;
        contents = builder.contents;
    }

    public static Bitmap encodeQR(QREncode encode) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(encode.contents, BarcodeFormat.QR_CODE, encode.size, encode.size, hints);
        } catch (WriterException e) {
            return null;
        }
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? encode.color : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Only the colour and the contents can be set in this stub. The library's Builder also takes
     * other settings, such as a logo bitmap.
     */
    public static class Builder {
        private final Context context;
        private int color = Color.BLACK;
        private String contents = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        public QREncode build() {
            return new QREncode(this);
        }
    }
}
