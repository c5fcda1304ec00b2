/*
 * Renders text as a QR code bitmap using ZXing. createQrBitmap delegates with UTF-8, error
 * correction level H, zero margin, and black on white. The full method builds encoding hints from
 * its non-empty options and encodes into a bit matrix of the requested size. It maps each module
 * to the foreground or background color and returns an ARGB_8888 bitmap. It returns null for empty
 * text, a negative size, or a WriterException.
 */
package com.fennorix.manfen.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {
    @Nullable
    public static Bitmap createQrBitmap(String str, int widthPix, int heightPix) {
        return createQrBitmapWithOptions(str, widthPix, heightPix, "UTF-8",
                "H", "0", Color.BLACK, Color.WHITE);
    }

    @Nullable
    public static Bitmap createQrBitmapWithOptions(String str, int widthPix, int heightPix,
                                                   @Nullable String characterSet,
                                                   @Nullable String errCorrection,
                                                   @Nullable String margin,
                                                   @ColorInt int foregroundColor,
                                                   @ColorInt int backgroundColor) {
        if (TextUtils.isEmpty(str))
            return null;
        /* 配制参数初始化 */
        Hashtable<EncodeHintType, String> hst;
        // Negative sizes return null before any encoding work.
        if (widthPix < 0 || heightPix < 0)
            return null;
        try {
            hst = new Hashtable<>();
            // Empty or null options are left out of the hints, so ZXing uses its own default for
            // that setting.
            if (!TextUtils.isEmpty(characterSet))
                hst.put(EncodeHintType.CHARACTER_SET, characterSet);// 字符转码格式
            if (!TextUtils.isEmpty(errCorrection))
                hst.put(EncodeHintType.ERROR_CORRECTION, errCorrection);// 容错级别
            if (!TextUtils.isEmpty(margin))
                hst.put(EncodeHintType.MARGIN, margin);// 空白边距
            /* 生成二维矩阵,编码时指定大小 */
            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            /* 二维矩阵转为一维像素数组,也就是一直横着排了 */
            int[] pixels = new int[widthPix * heightPix];
            // The layout is row-major: pixel (x, y) goes to index y * widthPix + x. In a 200 by
            // 200 image, (3, 2) lands at 403.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y))
                        pixels[y * widthPix + x] = foregroundColor;
                    else
                        pixels[y * widthPix + x] = backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);

            // The stride equals widthPix because each array row is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught here and turned into a null result. Other exceptions
            // propagate to the caller.
            e.printStackTrace();
        }
        return null;
    }
}
