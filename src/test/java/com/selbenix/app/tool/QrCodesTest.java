/*
 * Checks that QrCodes.QrCodeBuilder draws a URL with non-ASCII query text into an ImageView as a
 * bitmap of the requested size. It also checks that ZXing decodes that bitmap back to the same
 * text. The test reads the bitmap's pixels and passes them to a reader limited to QR codes with
 * UTF-8 as the character set. It then compares the decoded text with the input.
 */
package com.selbenix.app.tool;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrCodesTest {

    @Test
    public void drawsADecodableCodeIntoTheImageView() throws Exception {
        // The query holds Chinese characters, so the decode also checks that multibyte UTF-8
        // survives encoding.
        String url = "http://invite.example/share?code=AB12CD&from=海报";
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());

        // The share poster's call: white modules on black at 1200 px.
        new QrCodes.QrCodeBuilder(url)
                .setForegroundColor(Color.WHITE)
                .setBackgroundColor(Color.BLACK)
                .setSize(1200)
                .into(imageView);

        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // setSize(1200) must give a bitmap 1200 pixels wide.
        assertEquals(1200, bitmap.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the reader to QR codes and UTF-8 lets the decoded text be compared character
        // for character with the input.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Light modules on dark: the reader expects dark modules, so the luminance is inverted.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels).invert()));

        // decode throws if it finds no code, which fails the test through the throws clause.
        assertEquals(url, new MultiFormatReader().decode(binary, hints).getText());
    }
}
