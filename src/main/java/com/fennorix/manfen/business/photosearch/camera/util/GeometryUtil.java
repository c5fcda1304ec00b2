/*
 * Converts between width, height and aspect ratio, with the ratio defined as width divided by
 * height.
 */
package com.fennorix.manfen.business.photosearch.camera.util;

/**
 * 裁剪窗口的宽高比计算
 */
public class GeometryUtil {

    /** 宽高比 = 宽 / 高 */
    public static float calculateAspectRatio(float left, float top, float right, float bottom) {
        // This is float division, so a zero height returns infinity or NaN instead of throwing.
        return (right - left) / (bottom - top);
    }

    /** 按比例由高算出宽 */
    public static float calculateWidth(float top, float bottom, float aspectRatio) {
        return (bottom - top) * aspectRatio;
    }

    /** 按比例由宽算出高 */
    public static float calculateHeight(float left, float right, float aspectRatio) {
        return (right - left) / aspectRatio;
    }
}
