/*
 * String helpers used across the app: null-tolerant empty tests, URL shaping, joining, script
 * stripping, last-occurrence replacement and a pinyin-aware comparison. compareTo and
 * compareIgnoreCase handle null and empty input, then pass to compareStrings, which compares
 * character by character through compareChars. Non-ASCII characters are converted with PinyinUtils
 * there, so mixed Latin and Chinese text sorts in one ordering.
 */
package com.soldaren.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 字符串处理的几个工具函数
 */
public class StringUtils {

    /**
     * Null or empty input gives "", not a lone slash.
     */
    public static String addTrailingSlash(String input) {
        if (isEmpty(input)) {
            return "";
        }
        if (input.endsWith("/")) {
            return input;
        }
        return input + "/";
    }

    public static String addQuestionMark(String input) {
        if (isEmpty(input)) {
            return "";
        }
        // A "?" anywhere, even in the middle, leaves the input unchanged, so "a?b=1" is returned
        // as it is.
        if (input.contains("?")) {
            return input;
        }
        return input + "?";
    }

    /**
     * 字符比较函数
     */
    private static int compareChars(char chara, char charb) {
        // Two ASCII letters compare case-insensitively, and ties fall back to raw codes, so 'A'
        // sorts before 'a' ('A' - 'a' = -32).
        if (isLetter(chara) && isLetter(charb)) {
            int ret = Character.toLowerCase(chara) - Character.toLowerCase(charb);
            if (ret == 0) {
                return chara - charb;
            }
            return ret;
        } else if (isLetter(chara)) {
            // A letter against a non-letter: the non-letter is replaced by the first character of
            // its pinyin. On a tie the result is forced to 1, so a plain letter sorts after a
            // converted character with the same initial. If the conversion yields no letter, the
            // plain letter sorts first.
            char tmp = PinyinUtils.toPinyin(charb).charAt(0);
            if (isLetter(tmp)) {
                int ret = Character.toLowerCase(chara) - Character.toLowerCase(tmp);
                if (ret == 0) {
                    ret = 1;
                }
                return ret;
            } else {
                return -1;
            }
        } else if (isLetter(charb)) {
            // Mirror of the branch above: on a tie the converted character sorts first with -1,
            // and if the conversion yields no letter the plain letter still wins with 1.
            char tmp = PinyinUtils.toPinyin(chara).charAt(0);
            if (isLetter(tmp)) {
                int ret = Character.toLowerCase(tmp) - Character.toLowerCase(charb);
                if (ret == 0) {
                    ret = -1;
                }
                return ret;
            } else {
                return 1;
            }
        }
        // Neither character is a letter, so both pinyin strings are compared position by position,
        // with letters before non-letters. If one string is a prefix of the other, the shorter one
        // sorts first.
        int ret = 0;
        String ca = PinyinUtils.toPinyin(chara);
        String cb = PinyinUtils.toPinyin(charb);
        int len = (ca.length() > cb.length()) ? cb.length() : ca.length();
        for (int i = 0; i < len; i++) {
            char cha = ca.charAt(i);
            char chb = cb.charAt(i);
            if ((isLetter(cha)) && (isLetter(chb))) {
                ret = Character.toLowerCase(cha) - Character.toLowerCase(chb);
                if (ret == 0)
                    ret = cha - chb;
            } else if (isLetter(cha)) {
                ret = -1;
            } else if (isLetter(chb)) {
                ret = 1;
            } else {
                ret = cha - chb;
            }
            if (ret != 0)
                break;
        }
        if (ret == 0)
            ret = ca.length() - cb.length();
        return ret;
    }

    public static int compareTo(String stra, String strb) {
        // Nulls sort first, then empty strings. Case is only a tie-breaker here, unlike
        // compareIgnoreCase.
        if (stra == null && strb == null) {
            return 0;
        }
        if (stra == null) {
            return -1;
        }
        if (strb == null) {
            return 1;
        }
        if (stra.equals(strb)) {
            return 0;
        }
        if (stra.length() == 0) {
            return -1;
        }
        if (strb.length() == 0) {
            return 1;
        }
        return compareStrings(stra, strb);
    }

    public static int compareIgnoreCase(String stra, String strb) {
        if (stra == null && strb == null) {
            return 0;
        }
        if (stra == null) {
            return -1;
        }
        if (strb == null) {
            return 1;
        }
        if (stra.equals(strb)) {
            return 0;
        }
        // Empty strings need no special case: compareStrings gives "" vs "a" a result of 0 - 1 =
        // -1.
        return compareStrings(stra.toLowerCase(), strb.toLowerCase());
    }

    private static int compareStrings(String stra, String strb) {
        // Compares the shared prefix, then falls back to length: "ab" vs "abc" tie on two
        // characters and give 2 - 3 = -1.
        int len = (stra.length() > strb.length()) ? strb.length() : stra.length();
        int j;
        int res = 0;
        for (j = 0; j < len; j++) {
            res = compareChars(stra.charAt(j), strb.charAt(j));
            if (res != 0) {
                break;
            }
        }
        if (res == 0) {
            res = stra.length() - strb.length();
        }
        return res;
    }

    /**
     * 判断是否为数字
     */
    public static boolean isDigit(int val) {
        return val >= '0' && val <= '9';
    }

    /**
     * 判读是否为字母
     */
    public static boolean isLetter(int val) {
        // Only ASCII letters count; Chinese characters and accented letters are not letters here.
        return val >= 'A' && val <= 'Z' || val >= 'a' && val <= 'z';
    }

    /**
     * 判断字符串是否为null或空串
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings are not empty.
        return str == null || "".equals(str);
    }

    /**
     * 判断字符串是否为null、空串或"null"
     */
    public static boolean isEmptyOrNull(String str) {
        // The "null" match is case-sensitive, so "NULL" is not treated as empty.
        return str == null || "".equals(str) || "null".equals(str);
    }

    /**
     * 将字符串数组转换成一个字符串，数组元素用split分隔
     */
    public static String join(Object[] strArray, String split) {
        String strArrayStr = null;
        // A null or empty array gives null, not "". A null element makes toString throw
        // NullPointerException.
        if (strArray == null || strArray.length == 0) {
            return strArrayStr;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strArray.length; i++) {
            builder.append(strArray[i].toString());
            // 元素之间添加分隔符，最后一个元素后面不加
            if (i < strArray.length - 1) {
                builder.append(split);
            }
        }
        return builder.toString();
    }

    /**
     * 移除script标记
     *
     * @param data 原XML数据
     */
    public static String removeScriptTags(String data) {
        try {
            if (!isEmpty(data)) {
                // Only the first "<script" and the first "</script>" are used; 9 is the length of
                // "</script>". If the end tag comes before the start tag, delete throws and the
                // catch returns the data unchanged.
                int script_start = data.indexOf("<script");
                int script_end = data.indexOf("</script>");
                if ((script_start != -1) && (script_end != -1)) {
                    StringBuilder output = new StringBuilder(data);
                    output.delete(script_start, script_end + 9);
                    return output.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 替换最后一个字符串后面的内容
     *
     * @return 替换后的字符串
     */
    public static String replaceLast(String oringinStr, String toReplacedStr, String replacedStr) {
        // Any empty argument returns the original, so this cannot be used to delete text.
        if (isEmpty(oringinStr) || isEmpty(toReplacedStr) || isEmpty(replacedStr)) {
            return oringinStr;
        }
        int index = oringinStr.lastIndexOf(toReplacedStr);
        if (index < 0) {
            return oringinStr;
        }

        String tail = oringinStr.substring(index);
        // Quoting makes regex characters in both strings literal, and starting the substring at
        // the last match makes replaceFirst hit exactly that match: replaceLast("a.b.c", ".", "-")
        // gives "a.b-c".
        tail = tail.replaceFirst(Pattern.quote(toReplacedStr), Matcher.quoteReplacement(replacedStr));

        return oringinStr.substring(0, index) + tail;
    }

    // 默认XML数据，去掉其中的script标记后返回
    public static String getDefaultXml() {
        String DEFAULT_XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<root>\n" +
                "<list id=\"106\" name=\"最热彩铃\" picprefix=\"http://img.ringtone-cdn.example/ringres/img/category/hotcailing1\"/>\n" +
                "</root>\n<script charset=\"utf-8\" async=\"true\" src=\"http://static.example/rb/i7.js\"></script>";
        // Built-in fallback data; stripping leaves the XML up to "</root>" and its line break.
        return StringUtils.removeScriptTags(DEFAULT_XML);
    }

    /**
     * 转换url的内容
     *
     * @param url url
     * @return 转换结果
     */
    public static String urlEncodeSafe(String url) {
        try {
            // Unlike NumberUtils.urlEncode, every Throwable is caught, so a null url gives ""
            // instead of throwing NullPointerException.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 忽略其他异常
        }
        return "";
    }

}
