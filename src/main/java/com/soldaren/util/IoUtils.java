package com.soldaren.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取与 16 位 PCM 样本（小端）和字节之间的转换
 */
public class IoUtils {

    /** 读完输入流的全部字节（不关闭流） */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 按 UTF-8 读完输入流的全部文本，读取失败返回 null */
    public static String readAllText(InputStream is) {
        try {
            return new String(readAllBytes(is), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] shortsToBytes(short[] samples, int offset, int count) {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            short s = samples[offset + i];
            bytes[i * 2] = (byte) s;
            bytes[i * 2 + 1] = (byte) (s >> 8);
        }
        return bytes;
    }

    /** count 为字节数 */
    public static short[] bytesToShorts(byte[] bytes, int offset, int count) {
        short[] samples = new short[count / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[offset + i * 2] & 0xff) | (bytes[offset + i * 2 + 1] << 8));
        }
        return samples;
    }
}
