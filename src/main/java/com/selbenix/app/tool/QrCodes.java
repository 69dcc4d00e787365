/*
 * Renders text as a QR code bitmap. build asks ZXing for a square bit matrix and paints each
 * module in the foreground or background color, while into catches a WriterException, prints it
 * and leaves the ImageView unchanged. The builder starts with black on white at 500 pixels, and
 * its setters may be called in any order before build.
 */
package com.selbenix.app.tool;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码(ZXing 编码): new QrCodeBuilder(text).setForegroundColor(..).setBackgroundColor(..).setSize(..).into(imageView)。
 */
public class QrCodes {

    public static class QrCodeBuilder {
        private final String content;
        /**
         * Colors are ARGB ints with full alpha: opaque black here and opaque white for the
         * background.
         */
        private int foregroundColor = 0xFF000000;
        private int backgroundColor = 0xFFFFFFFF;
        private int size = 500;

        public QrCodeBuilder(String content) {
            this.content = content;
        }

        public QrCodeBuilder setForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        public QrCodeBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public QrCodeBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public Bitmap build() throws WriterException {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A one-module quiet zone instead of the library's wider default lets the code fill
            // more of the bitmap.
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix can come out larger than size when the content needs more modules than
            // size pixels allow, so width and height are read back from the matrix instead of
            // reusing size.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // createBitmap expects row-major order, so pixel (x, y) goes to index y *
                    // width + x; in a 500-wide bitmap, (3, 2) lands at 1003.
                    pixels[y * width + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }

        public void into(ImageView imageView) {
            try {
                imageView.setImageBitmap(build());
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
}
