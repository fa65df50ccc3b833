package com.soldaren.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（小写、无声调），用于按拼音排序；非汉字原样返回
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    public static String toPinyin(char c) {
        String s = String.valueOf(c);
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return s;
        }
        try {
            String pinyin = getTransliterator().transliterate(s).trim();
            return pinyin.isEmpty() ? s : pinyin;
        } catch (RuntimeException e) {
            return s;
        }
    }
}
