package com.welmelor.model.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * A widthPix x heightPix QR code of content, black on white. A logo, when given, is drawn in
     * the middle at a fifth of the width; the high error correction keeps the code readable under
     * it. Returns null when the text cannot be encoded.
     */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                int nLogoW = widthPix / 5;
                int nLogoH = nLogoW * logoBm.getHeight() / logoBm.getWidth();
                int nLeft = (widthPix - nLogoW) / 2;
                int nTop = (heightPix - nLogoH) / 2;
                new Canvas(bitmap).drawBitmap(logoBm, null, new Rect(nLeft, nTop, nLeft + nLogoW, nTop + nLogoH), null);
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
