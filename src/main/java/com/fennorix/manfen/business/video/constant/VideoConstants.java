/*
 * Holds one static, mutable play URL string, which is null until assigned.
 */
package com.fennorix.manfen.business.video.constant;

public class VideoConstants {
    public static String playUrl;
}
