/*
 * Plays WAV or raw PCM files through an AudioTrack in stream mode, with one process-wide instance
 * reached through getInstance. play stops any earlier session, loads a WavDecoder, sizes the track
 * and a shared short buffer from the file's format, and then starts two threads. DecodeThread
 * fills pcmBuffer through decodeChunk, and PlayThread drains it into the track through writeChunk.
 * The two hand off on the player's own monitor using decodeSize: non-zero means a chunk is waiting
 * to be written, zero means the buffer is free. decoderLock guards the decoder and trackLock the
 * AudioTrack; stopAll tears down the threads first, then the decoder, then the track.
 */
package com.soldaren.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.SurfaceHolder;

import com.soldaren.util.PhoneUtils;

import app.log.Logger;

public class WavPlayer extends AbstractPlayer{
    private static final String TAG="WavPlayer";
    /**
     * Step, in shorts, to which pcmBuffer's length is rounded up.
     */
    private static final int BUFFER_SIZE = 4096;

    private final Object trackLock = new Object();
    private AudioTrack track = null;  //负责音频输出
    private final Object decoderLock = new Object();
    private AudioDecoder decoder;
    private short[] pcmBuffer = null;  //解码PCM数据的缓存
    /**
     * Shorts in pcmBuffer not yet written to the track; this is the hand-off flag between the two
     * threads.
     */
    private int decodeSize = 0;  //当前待播放的解码数据大小
    /**
     * Last requested seek position in ms; reset to 0 on completion and on release.
     */
    private int seekPos;

    //是否播放完毕
    private boolean playOver = false;
    /**
     * True once a read returns nothing and the decoder reports end of file; it lets writeChunk
     * stop waiting and signal completion.
     */
    private boolean decodeFinished = false;
    private DecodeThread decodeThread = null;
    private PlayThread playThread = null;
    /**
     * Play time held in the track's buffer, subtracted from the decoder position so the reported
     * position follows what is heard.
     */
    private int latencyMs = 0;  //audiotrack 的裕量

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization guarantees a single construction.
     */
    private static class SingletonHolder {
        public static WavPlayer instance = new WavPlayer();
    }

    public static WavPlayer getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Sets playOver first so both thread loops exit at their next check, then interrupts and joins
     * each thread so neither touches the decoder or track after release. PlayThread is skipped
     * when stopAll runs on that thread, since a thread joining itself would never return.
     */
    private void stopAll() {
        markPlayOver();
        //当decode线程或者play线程处于sleep状态，并发生了异常（interrupted）时会执行catch中的代码
        //catch中e.printStackTrace();将异常信息输出， join()方法将当前运行线程等待子线程结束
        if (decodeThread != null && decodeThread.isAlive()) {
            try {
                decodeThread.interrupt();
                decodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            decodeThread = null;
        }

        if (playThread != null && playThread.isAlive() && playThread != Thread.currentThread()) {
            try {
                playThread.interrupt();
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            playThread = null;
        }

        // Clears the hand-off state so the next play starts with an empty buffer.
        synchronized(decoderLock) {
            if (decoder != null) {
                decoder.release();
            }
            decodeSize = 0;
            decodeFinished = false;
            decoder = null;
        }

        // The track is released last, once no play thread can still write into it.
        synchronized(trackLock) {
            if (track != null) {
                track.stop();
                track.release();
                track = null;
            }
        }
        setState(0);  // 空闲
    }

    /**
     * 解码器解码完了吗
     */
    private boolean isDecodeFinished() {
        return decodeFinished;
    }

    /**
     * Runs on DecodeThread and is synchronized on the player, so it shares one monitor with
     * writeChunk. It waits in 10 ms steps until the previous chunk is written (decodeSize 0),
     * reads up to pcmBuffer.length shorts, and publishes the count in decodeSize. It returns
     * samples per channel, and 0 when nothing was read.
     */
    private synchronized int decodeChunk() {
        int pcmSampleLen;
        int channelNum = 0;

        while (decodeSize > 0) {
            try {
                // wait releases the player monitor so writeChunk can run and clear decodeSize.
                wait(10);
            }catch (InterruptedException e) {
                e.printStackTrace();
                return 0;
            }
        }
        synchronized (decoderLock) {
            int res = decoder.readShorts(pcmBuffer);
            decodeSize = res;
            if (res != 0 && res != -1) {
                channelNum = decoder.getChannels();
            } else {
                // A zero read counts as finished only at real end of file; after an I/O error
                // decodeFinished stays false and the next loop reads again.
                decodeFinished = decoder.isEof();
                Logger.debug(TAG, "decodingSamples finished, :"+decodeFinished);
            }
        }
        pcmSampleLen = decodeSize;

        // 8192 interleaved stereo shorts become 4096 per channel.
        if (pcmSampleLen > 0 && channelNum > 0) {
            pcmSampleLen /= channelNum;
        } else {
            pcmSampleLen = 0;
        }
        // Wakes writeChunk if it is waiting on the same monitor.
        notifyAll();
        return pcmSampleLen;
    }

    /**
     * Runs on PlayThread. It waits in 10 ms steps until a chunk is ready or decoding has finished,
     * writes the whole chunk to the track, then clears decodeSize so decodeChunk may refill the
     * buffer. When no data is left and decoding has finished, it sets state 5 and informs the
     * completion listener.
     */
    private synchronized void writeChunk() {
        while (decodeSize == 0 && !decodeFinished) {
            try {
                wait(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
        if (decodeSize > 0) {
            int writeSize = 0;
            synchronized(trackLock) {
                // An odd count is rounded up to even; the added short is whatever an earlier chunk
                // left at that index, which stays in bounds because the buffer length is a
                // multiple of 4096.
                if ( decodeSize%2 != 0) {
                    decodeSize += 1;
                }
                int wSize = decodeSize;
                // In stream mode this write blocks until the track has taken the data, which paces
                // decoding to playback.
                writeSize = track.write(pcmBuffer, 0, wSize);
            }
            // On these error codes the listener is told and the chunk is dropped, so the decoder
            // can refill the buffer.
            if (writeSize == AudioTrack.ERROR_INVALID_OPERATION
                    || writeSize == AudioTrack.ERROR_BAD_VALUE) {
                //处理异常
                if (errorListener != null) {
                    errorListener.onError(this, writeSize, 0);
                }
                decodeSize = 0;
                notifyAll();
                return;
            } else {
                decodeSize = 0;
            }
        } else {
            if (decodeFinished) {
                Logger.debug(TAG, "finish playing, inform the listener");
                // On completion seekPos is reset before the listener runs.
                seekPos = 0;
                setState(5);  // 播放完成
                if (completionListener != null) {
                    completionListener.onCompletion(this);
                }
            }
        }
        notifyAll();
    }

    @Override
    public int play(String path) {
        // Any running session is stopped first, so play also acts as a restart.
        stopAll();
        playOver = false;
        // Return codes: 1 unsupported extension, 3 load or format failure, 4 buffer size query
        // failure, 5 track creation failure, 6 track start failure, 0 success.
        int index = path.lastIndexOf(".");
        if (index != -1) {
            String extension = path.substring(index+1);
            if (extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("raw")) {

            } else {
                return 1;
            }
        } else {
            return 1;
        }
        // stopAll has just set decoder to null, so each play creates a new WavDecoder.
        if (decoder == null) {
            decoder = new WavDecoder();
        }
        setState(1);  // 准备中
        Logger.debug(TAG, "play, now load file.");
        int channelNum = 0;
        int sampleRate = 0;
        int bitRate = 0;
        int durationInSec = 0;
        int samplePerFrame = 0;
        synchronized(decoderLock) {
            if (decoder.load(path) == -1) {
                //处理异常
                setState(0);
                Logger.debug(TAG, "play, load file failed");
                return 3;
            }
            channelNum = decoder.getChannels();
            sampleRate = decoder.getSampleRate();
            bitRate = decoder.getBitRate();
            durationInSec = decoder.getDuration();
            samplePerFrame = decoder.getSamplesPerFrame();
            // A file reporting zero channels, sample rate, bit rate or duration is rejected with
            // code 3.
            if (channelNum == 0 || sampleRate == 0 || bitRate == 0 || ((WavDecoder)decoder).getDurationMs() == 0) {
                //处理异常
                setState(0);
                Logger.debug(TAG, "play, read fileinfo failed");
                return 3;
            }
        }
        Logger.debug(TAG, "play, finish loading file.");
        Logger.debug(TAG, "ChannelNum: " + channelNum + "  SampleRate: "+ sampleRate
                + "  Bitrate: "+bitRate +"  Duration: "+durationInSec+" SamplePerFame: "+samplePerFrame);
        int channelConfig;
        // Two or more channels all map to stereo output.
        if (channelNum <=1 ) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }

        int audioFormat;
        // Any sample width other than 8 bits is played as 16-bit.
        if(((WavDecoder)decoder).getBitsPerSample() == 8) {
            audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        }else {
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if(bufferSize == AudioTrack.ERROR || bufferSize == AudioTrack.ERROR_BAD_VALUE) {
            //处理异常
            if (errorListener != null) {
                errorListener.onError(this, bufferSize, 0);
            }
            setState(0);
            Logger.error(TAG, "play, AudioTrack getMinBufferSize failed");
            return 4;
        }
        else {
            bufferSize <<= 1;  //两倍长度
            try{
                track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                        audioFormat, bufferSize, AudioTrack.MODE_STREAM);
                // Latency is buffer bytes over bytes per second: 14144 bytes at 44100 Hz stereo
                // 16-bit (176400 B/s) gives 80 ms.
                latencyMs = (int)(bufferSize/(sampleRate*channelNum
                        *(audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1)*1.f)*1000);
            } catch (Exception e) {
                Logger.logException(e);
                //处理异常
                if (errorListener != null) {
                    errorListener.onError(this, -1, 0);
                }
                setState(0);
                Logger.error(TAG, "play, new AudioTrack failed");
                return 5;
            }

            Logger.debug(TAG, "audiotrack, buffersize:" + bufferSize);
            //开始加载解码数据
            int bufferLen = (bufferSize>>1);
            // 对齐到BUFFER_SIZE的倍数
            bufferLen = (bufferLen + BUFFER_SIZE - 1) & ~(BUFFER_SIZE - 1);

            // pcmBuffer holds half the track buffer size in shorts, rounded up to a multiple of
            // 4096: 14144 bytes gives 7072, then 8192. The array is kept when its size already
            // matches.
            if (pcmBuffer == null || pcmBuffer.length != bufferLen) {
                pcmBuffer = null;
                pcmBuffer = new short[bufferLen];
            }

            Logger.debug(TAG, "audiotrack, new buffersize:" + bufferLen);

            setState(2);  // 已准备
            if (prepareListener != null) {
                prepareListener.onPrepare(this);
            }

            // With autoStart the track plays at once; otherwise the session starts paused and
            // PlayThread idles until resume.
            if (autoStart) {
                synchronized(trackLock) {
                    try {
                        track.play();
                    }catch (IllegalStateException e){
                        PhoneUtils.reportError("AudioTrack.play Error! " + '\n'
                                + "bufferSize = " + bufferLen + '\n'
                                + "path = " + path);
                        // On this return the track stays allocated and no threads start; the next
                        // play or reset releases it through stopAll.
                        return 6;
                    }
                }
                setState(4);  // 播放中
                if (startListener != null) {
                    startListener.onStart(this, 0, 1);
                }
            } else {
                setState(3);  // 暂停
            }

            // The threads start only after the track and buffer exist, since both loops use them
            // at once.
            decodeThread = new DecodeThread();
            decodeThread.setName("decode_thread");
            playThread = new PlayThread();
            playThread.setName("play_thread");
            decodeThread.start();
            playThread.start();
        }
        return 0;
    }

    @Override
    public void setDataSource(String path) {

    }

    @Override
    public void setDisplay(SurfaceHolder holder) {

    }

    @Override
    public void reset() {
        Logger.info(TAG, "func: reset");
        stopAll();
        Logger.debug(TAG, "leave reset.");
    }

    @Override
    public void release() {
        Logger.info(TAG, "func: release");
        reset();
        seekPos = 0;

        completionListener = null;
        errorListener = null;
        prepareListener = null;
        readyListener = null;
        startListener = null;
    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean onOff) {

    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void pause() {
        Logger.debug(TAG, "func: pause");
        if (!isPlaying()) {
            return;
        }
        // The state changes before the track pauses, so PlayThread stops calling writeChunk at its
        // next check.
        setState(3);
        synchronized(trackLock) {
            if (track!= null) {
                try{
                    track.pause();
                }
                catch (IllegalStateException e){
                    Logger.logException(e);
                }
            }
        }
    }

    @Override
    public void resume() {
        Logger.debug(TAG, "func: resume");
        if(!isPaused()){
            Logger.debug(TAG,"not paused");
            return;
        }
        synchronized(trackLock) {
            if (track != null) {
                try {
                    track.play();
                } catch (IllegalStateException e) {
                    Logger.logException(e);
                }
            }
        }
        setState(4);
    }

    /**
     * 跳转到指定位置
     *@param msec 毫秒
     */
    @Override
    public void seekTo(int msec) {
        Logger.verbose(TAG, "seek to :" + msec + "  in");
        // Only the decoder's file pointer moves; a chunk already in pcmBuffer or in the track
        // still plays before the new position is heard.
        seekPos = msec;
        synchronized(decoderLock) {
            if (decoder != null) {
                decoder.seekTo(msec);
            }
        }
        Logger.verbose(TAG, "seek to :out");
    }

    @Override
    public int getCurrentPosition() {
        synchronized(decoderLock) {
            if (decoder == null) {
                return 0;
            }
            if (decodeFinished) {
                return decoder.getCurrentPosition();
            } else {
                // While data is still flowing, track latency is subtracted and clamped at 0: a
                // decoder at 5000 ms with 80 ms latency reports 4920.
                return (decoder.getCurrentPosition() - latencyMs) >= 0 ? decoder.getCurrentPosition()-latencyMs : 0;
            }
        }
    }
    @Override
    public int getDuration() {
        synchronized(decoderLock) {
            if (decoder == null) {
                return 0;
            } else {
                // Returns milliseconds, unlike decoder.getDuration, which returns whole seconds.
                return ((WavDecoder)decoder).getDurationMs();
            }
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (track != null) {
            track.setStereoVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBitRate() {
        synchronized(decoderLock) {
            if (decoder != null) {
                return decoder.getBitRate();
            }
        }
        return 0;
    }

    /**
     * 清除 AudioTrack 中的缓存数据
     */
    public void flush() {
        Logger.debug(TAG, "func:flush");
        // Only a playing track is flushed.
        if(!isPlaying()) {
            return;
        }
        synchronized(trackLock) {
            if (track != null) {
                try {
                    track.flush();
                } catch (IllegalStateException e){
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * Only sets the flag; each thread sees it at its next loop check.
     */
    public void markPlayOver(){
        playOver=true;
    }

    /**
     * Calls decodeChunk every 30 ms until playOver, a stopped state, or a zero read at end of
     * file; an interrupt during sleep ends the loop.
     */
    class DecodeThread extends Thread {
        private boolean finished = false;
        @Override
        public void run(){
            super.run();
            Logger.debug(TAG, "mPlayOver = " + playOver);
            while(!playOver){
                if(finished){
                    Logger.debug(TAG,"finish decoding!");
                    break;
                }
                if(isStopped()){
                    Logger.debug(TAG,"player is stopped");
                    break;
                }
                if(decodeChunk() == 0){
                    finished = isDecodeFinished();
                }
                try {
                    sleep(30);
                }catch(Exception e){
                    break;
                }
            }
            Logger.verbose(TAG, "decoder is stopping...");
        }
    }

    /**
     * Idles in 100 ms steps while paused, otherwise calls writeChunk every 20 ms until playOver or
     * a stopped state; an interrupt ends the loop.
     */
    class PlayThread extends Thread{
        @Override
        public void run(){
            super.run();
            while(!playOver && !isStopped()){
                while(isPaused()){
                    try{
                        sleep(100);
                    }catch(Exception e){
                        Logger.logException(e);
                        return;
                    }
                }
                writeChunk();
                try{
                    sleep(20);
                }catch(Exception e){
                    break;
                }
            }
        }
    }

}
