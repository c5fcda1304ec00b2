/*
 * Converts an integer amount in fen to a yuan string with two decimals.
 */
package com.fennorix.manfen.utils;

import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 功能：把分为单位的转化为元为单位
 */
public class FenToYuanConverter {
    /**
     * 把分为单位的转化为元为单位
     *
     * @param strFen 分为单位的数字
     * @return 元为单位的数字，转换失败返回"0"
     * @throws Exception 金额格式有误时抛出
     */
    public static String convertFenToYuan(String strFen) throws Exception {
        String result = "0";
        long longFen = 0L;
        // Only an optional minus sign followed by digits passes; anything else throws.
        if (!strFen.matches("\\-?[0-9]+")) {
            throw new Exception("金额格式有误");
        }
        BigDecimal yuan;
        try {
            longFen = Long.valueOf(strFen);
            // Divides by 100 at scale 2 with HALF_UP, e.g. "12345" gives "123.45" and "-5" gives
            // "-0.05". Input too large for a long fails parsing, and "0" is returned.
            yuan = BigDecimal.valueOf(longFen).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            result = yuan.toString();
        } catch (Exception e) {
            Log.e(FenToYuanConverter.class.getSimpleName(), "changeF2Y: 金额转换错误");
        }
        return result;
    }
}
