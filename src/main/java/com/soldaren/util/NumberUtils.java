/*
 * Small conversions that never throw on bad numeric text: the parse helpers return the caller's
 * default for null, empty or malformed input and print the stack trace. Base64 helpers wrap the
 * platform codec with the default charset, two formatters shorten large counts, and urlEncode
 * encodes in UTF-8.
 */
package com.soldaren.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NumberUtils {
    /**
     * 解析字符串为double，失败返回值为默认值
     *
     * @param input        字符串
     * @param defaultValue 默认值
     */
    public static double parseDoubleOrDefault(String input, double defaultValue) {
        if (StringUtils.isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(input);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 解析字符串为float，失败返回值为默认值
     *
     * @param input        字符串
     * @param defaultValue 默认值
     */
    public static float parseFloatOrDefault(String input, float defaultValue) {
        if (StringUtils.isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(input);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 解析字符串为int，失败返回值为默认值
     *
     * @param input        字符串
     * @param defaultValue 默认值
     */
    public static int parseIntOrDefault(String input, int defaultValue) {
        if (StringUtils.isEmpty(input)) {
            return defaultValue;
        }
        try {
            // Text such as "12.5", " 5" with a space, or a value outside int range throws and
            // yields the default.
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 解析字符串为long，失败返回值为默认值
     *
     * @param input        字符串
     * @param defaultValue 默认值
     */
    public static long parseLongOrDefault(String input, long defaultValue) {
        if (StringUtils.isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(input);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 将由 Base64 编码的 ASCII 字符串转换为一个二进制数组，
     * 然后将它转换回一个由这些字符产生的字符串。
     *
     * @param input 要解码的字符串
     * @return 解码后的字符串
     */
    public static String decodeBase64(String input) {
        if (StringUtils.isEmpty(input)) {
            return "";
        }
        // Both the input bytes and the result use the platform default charset; malformed Base64
        // makes the platform decoder throw IllegalArgumentException, which is not caught here.
        return new String(Base64.decode(input.getBytes(), Base64.DEFAULT));
    }

    /**
     * 将由字符串编码为由 Base64 编码方案编码的字符串。
     *
     * @param input 要编码的字符串
     * @return 编码后的字符串
     */
    public static String encodeBase64(String input) {
        if (StringUtils.isEmpty(input)) {
            return "";
        }
        // With DEFAULT flags the output is wrapped into lines and ends with a line break, so
        // callers comparing or embedding it may need to trim.
        return new String(Base64.encode(input.getBytes(), Base64.DEFAULT));
    }

    /**
     * 将播放次数数字转换为字符串： 少于10000，显示原数字，大于10000则为xx.x万
     *
     * @param playTimes 播放数字
     * @return 字符串
     */
    public static String formatWan(int playTimes) {
        String count;
        if (playTimes > 10000) {
            // Integer division truncates rather than rounds: 123456 / 1000 = 123, then 123 / 10.0
            // = 12.3, giving "12.3万". Exactly 10000 is not above the threshold and stays "10000".
            count = "" + playTimes / 1000 / 10.0; // 保留1位小数的万
            count += "万";
        } else {
            count = "" + playTimes;
        }
        return count;
    }

    public static String formatCountW(int count) {
        String s;
        if (count > 10000) {
            // Integer division drops the remainder, so 25000 becomes "2w" and 19999 becomes "1w".
            s = "" + count / 10000;
            s += "w";
        } else {
            s = "" + count;
        }
        return s;
    }

    /**
     * 转换url的内容
     * @param url url
     */
    public static String urlEncode(String url) {
        try {
            // UTF-8 is always supported, so the empty-string fallback is not reached in practice;
            // spaces are encoded as "+".
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
