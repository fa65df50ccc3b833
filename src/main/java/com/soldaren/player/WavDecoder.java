/*
 * Reads uncompressed PCM audio from a .wav file or a headerless .raw file through a
 * RandomAccessFile. It exposes the format fields and turns the little-endian 16-bit data into
 * shorts, floats or raw bytes. load must run first: it picks the mode from the extension, fills
 * the format fields, headerSize and dataSize, and leaves the file pointer at the first sample
 * byte. The read methods advance that shared pointer, and the seek and position methods convert
 * between milliseconds or fractions and byte offsets past headerSize. Reads, seeks, position
 * queries and release all synchronize on one lock object.
 */
package com.soldaren.player;

import com.soldaren.util.WavHeaderWriter;

import app.log.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class WavDecoder implements AudioDecoder {
    private static final String TAG = "WavDecoder";
    private RandomAccessFile file;
    /**
     * Byte offset where sample data begins; load replaces it with the header's data offset for WAV
     * or 0 for raw, and every seek adds it to its target.
     */
    private int headerSize = 44;
    private int samplesPerFrame;
    private int sampleRate;
    private int bitRate;
    private int channels;
    private int durationMs;
    /**
     * Count of sample-data bytes after the header; seeks are bounded by it and getCurrentPosition
     * scales by it.
     */
    private long dataSize;
    private boolean released = false;
    /**
     * Becomes true when a read returns -1, or on release.
     */
    private boolean eof = false;
    /**
     * Guards the RandomAccessFile pointer, which reader and seeking threads share.
     */
    private Object lock = new Object();
    private int bitsPerSample;
    private boolean isRaw = false;

    @Override
    public boolean isEof() {
        return eof;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * 每个float采样通过采用小端字节顺序编码成两个字节
     * Each floating-point sample is encoded in the sample buffer as two bytes using a little-endian byte order
     */
    @Override
    public int readFloats(float[] sampleData) {
        //每个浮点数用两个字节存储
        if (sampleData != null) {
            // Two bytes per requested sample, so a 1024-float array reads up to 2048 bytes; data
            // is read as 16-bit whatever bitsPerSample says.
            byte[] rawSampleData = new byte[sampleData.length*2];
            int readCount = 0;
            try {
                synchronized (lock) {
                    readCount = file.read(rawSampleData);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed read is reported as zero samples without setting eof.
                return 0;
            }
            // Only -1 means end of file; a short read near the end still converts whatever bytes
            // arrived.
            if (readCount != -1) {
                //小端字节顺序
                ShortBuffer shorts = ByteBuffer.wrap(rawSampleData, 0, readCount).order(ByteOrder.LITTLE_ENDIAN)
                        .asShortBuffer();
                // count is readCount/2 rounded down, so an odd trailing byte is dropped; 2047
                // bytes give 1023 samples.
                int count = shorts.remaining();
                for (int i = 0; i < count; i++) {
                    // Dividing by 32768 maps -32768..32767 onto -1.0 up to just under 1.0.
                    sampleData[i] = shorts.get(i) / 32768f;
                }
                return count;
            } else {
                eof = true;
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int readShorts(short[] sampleData) {
        if (sampleData != null) {
            byte[] rawSampleData = new byte[sampleData.length*2];
            int readCount = 0;
            try {
                synchronized (lock) {
                    readCount = file.read(rawSampleData);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            if (readCount != -1) {
                // Copies readCount/2 shorts into the caller's array from index 0; any older values
                // above that count stay in the array.
                try {
                    //将bytebuffer中的字节数据按照小端字节顺序存入到 shorts 数据中
                    ByteBuffer.wrap(rawSampleData, 0, readCount).order(ByteOrder.LITTLE_ENDIAN)
                            .asShortBuffer().get(sampleData, 0, readCount/2);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // The count is interleaved 16-bit samples across all channels, not frames.
                return readCount/2;
            } else {
                eof = true;
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @Override
    public int load(String url) {
        Logger.info(TAG, "load file");
        // The mode comes from the text after the last dot and the match is case-sensitive, so only
        // lowercase wav or raw proceed; any other name returns -1.
        int index = url.lastIndexOf(".");
        String extension;
        if (index != -1) {
            extension = url.substring(index+1);
            if (extension.equals("wav")) {
                isRaw = false;
            } else if (extension.equals("raw")) {
                isRaw = true;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
        try {
            // Opens read-only; a missing file lands in the FileNotFoundException catch and returns
            // -1.
            file = new RandomAccessFile(url, "r");

            // The header object is built from the same path in both modes but is only read for
            // WAV.
            WavHeaderWriter wavHeaderReader = new WavHeaderWriter(url);
            if (isRaw) {
                channels = 1;
                sampleRate = 44100;
                // Raw files are taken as mono 16-bit at 44100 Hz, giving 705600 bits per second.
                bitRate = 16*channels*sampleRate;  // 16 位 PCM
                bitsPerSample = 16;
                headerSize = 0;

                try {
                    // Duration is bytes divided by bytes per second: 882000 bytes / 88200 = 10 s =
                    // 10000 ms.
                    durationMs = (int)(file.length()/(bitRate/8.f)*1000);
                }catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    dataSize = file.length();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (wavHeaderReader.isValid()) {
                    bitRate = (int)wavHeaderReader.getByteRate()*8;
                    channels = wavHeaderReader.getChannels();
                    durationMs = (int) wavHeaderReader.getDurationMs();
                    sampleRate = (int) wavHeaderReader.getSampleRate();
                    bitsPerSample = wavHeaderReader.getBitsPerSample();
                    // Sample data starts at the header's data offset rather than a fixed 44 bytes,
                    // and the pointer is placed there for the first read.
                    int dataOffset = wavHeaderReader.getDataOffset();
                    headerSize = dataOffset;
                    try {
                        file.seek(dataOffset);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Every byte after the data offset counts as sample data.
                        dataSize = file.length() - dataOffset;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.error(TAG, "wav file , wrong header");
                    return -1;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

        Logger.info(TAG, "load file success");
        // 0 means success; every failure path returns -1.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        //获取当前解码文件的位置
        try {
            synchronized (lock) {
                if (file != null) {
                    if (isRaw) {
                        // Position is the share of the data already consumed, scaled to
                        // durationMs: pointer 441000 of 882000 bytes with 10000 ms gives 5000.
                        return (int)(file.getFilePointer()/(float)dataSize*durationMs);
                    } else {
                        // For WAV, headerSize is subtracted so the pointer counts from the first
                        // sample byte.
                        return (int)((file.getFilePointer() - headerSize)/(float)dataSize*durationMs);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getBitRate() {
        return bitRate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    @Override
    public int getDuration() {
        // Whole seconds, truncated: 9999 ms gives 9.
        int duration = durationMs/1000;
        return duration;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    public int getDurationMs() {
        return  durationMs;
    }
    /**
     * Reads file bytes with no conversion and returns the byte count. It returns 0 on failure or
     * end of file, but sets eof only at end of file.
     */
    public int readBytes(byte[] sampleData) {
        if (sampleData != null) {
            int readCount = 0;
            try {
                synchronized (lock) {
                    readCount = file.read(sampleData);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            if (readCount != -1) {
                return readCount;
            } else {
                eof = true;
                return 0;
            }
        }
        return 0;
    }

    public void seekToFraction(float f) {
        // Target is a share of the data size: 0.5 of 882000 bytes is byte 441000 past the header.
        long filePos = (long)(dataSize*f);

        // Rounds down to a whole frame so the pointer never lands inside a sample or between
        // channels; stereo 16-bit frames are 4 bytes, so 441001 becomes 441000.
        int frameSize = channels * bitsPerSample / 8;
        if (frameSize > 0 && filePos % frameSize != 0) {
            filePos -= filePos % frameSize;
        }
        // Targets outside 0..dataSize, from fractions outside 0..1, are ignored and the pointer
        // stays put.
        if (filePos >= 0 && filePos <= dataSize) {
            try {
                synchronized (lock) {
                    // Adding headerSize turns the data-relative offset into a file offset.
                    file.seek(filePos+headerSize);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String[] getSupportedExtensions() {
        return new String[] {"raw", "wav"};
    }

    @Override
    public void release() {
        if (file != null) {
            synchronized (lock) {
                try {
                    file.close();
                    // released and eof are set only if close succeeds.
                    released = true;
                    eof = true;
                }catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void seekTo(int ms) {
        // Target byte is dataSize times ms/durationMs: 2500 of 10000 ms in 882000 bytes gives
        // 220500, already a multiple of 4-byte stereo frames.
        long filePos = (long)(dataSize*((float)ms/durationMs));

        int frameSize = channels * bitsPerSample / 8;
        if (frameSize > 0 && filePos % frameSize != 0) {
            filePos -= filePos % frameSize;
        }
        // Targets beyond the data are ignored.
        if (filePos >= 0 && filePos <= dataSize) {
            synchronized (lock) {
                try {
                    Logger.debug(TAG, "seek to filePos:" + (filePos + headerSize) + "  total size:" + dataSize);
                    file.seek(filePos + headerSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
