package com.soldaren.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import app.log.Logger;

/**
 * WAV（RIFF，PCM）文件头：writeHeader 写出 44 字节的16位PCM文件头；
 * 以文件路径构造时读取已有文件的文件头（格式块与数据块的位置）。
 */
public class WavHeaderWriter {
    private static final String TAG = "WavHeaderWriter";

    private boolean valid;
    private int channels;
    private long sampleRate;
    private long byteRate;
    private int bitsPerSample;
    private int dataOffset;
    private long dataSize;

    public WavHeaderWriter(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            file.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                return;
            }
            boolean fmtFound = false;
            byte[] chunk = new byte[8];
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = readInt(chunk, 4) & 0xffffffffL;
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[16];
                    file.readFully(fmt);
                    channels = readShort(fmt, 2);
                    sampleRate = readInt(fmt, 4) & 0xffffffffL;
                    byteRate = readInt(fmt, 8) & 0xffffffffL;
                    bitsPerSample = readShort(fmt, 14);
                    fmtFound = true;
                    file.seek(file.getFilePointer() - 16 + size + (size & 1));
                } else if ("data".equals(id)) {
                    dataOffset = (int) file.getFilePointer();
                    dataSize = Math.min(size, file.length() - dataOffset);
                    valid = fmtFound && byteRate > 0;
                    return;
                } else {
                    file.seek(file.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "read wav header fail: " + e.getMessage());
        }
    }

    /**
     * 写出16位PCM的WAV文件头
     *
     * @param dataLen    PCM 数据字节数
     * @param sampleRate 采样率
     * @param channels   声道数
     */
    public static void writeHeader(OutputStream out, long dataLen, int sampleRate, int channels) {
        long byteRate = (long) sampleRate * channels * 2;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, (int) (dataLen + 36));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, (int) byteRate);
        putShort(header, 32, channels * 2);
        putShort(header, 34, 16);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataLen);
        try {
            out.write(header);
        } catch (IOException e) {
            Logger.error(TAG, "write wav header fail: " + e.getMessage());
        }
    }

    public boolean isValid() {
        return valid;
    }

    public int getChannels() {
        return channels;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public long getByteRate() {
        return byteRate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getDurationMs() {
        return byteRate > 0 ? dataSize * 1000 / byteRate : 0;
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    private static int readShort(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
