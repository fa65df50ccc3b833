/*
 * Static file, path and media helpers. Several of them call one another: the size helpers funnel
 * into getFilesTotalSize and the recursive getDirectorySize, and listFilesByFilter recurses
 * through collectFiles and listSubDirectories. The media helpers wrap MediaMetadataRetriever,
 * MediaExtractor, MediaMuxer and ThumbnailUtils. They branch on the running API level and release
 * each native object in finally blocks. The one piece of shared state is the Context stored by
 * setContext; writeInternalFile needs it and refuses to write until it is set. Most helpers report
 * failure through a boolean, null or zero result rather than throwing.
 */
package com.soldaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FileUtils {

    /**
     * Set by setContext; only writeInternalFile uses it, and it stays null until then.
     */
    private static Context appContext;

    /**
     * 重命名文件
     */
    public static boolean renameFile(String oldPath, String newPath) {
        // Null or empty paths are rejected before any File is built.
        if (oldPath == null || oldPath.length() == 0 ||
                newPath == null || newPath.length() == 0) {
            return false;
        }

        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            // File.renameTo reports failure by returning false rather than throwing, so both
            // outcomes are mapped to false.
            if (!oldFile.renameTo(newFile)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Must be called before writeInternalFile, which otherwise returns false without writing.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    public static String readFileToString(String path) throws IOException {
        StringBuffer sb = new StringBuffer();
        readFileInto(sb, path);
        return sb.toString();
    }

    /**
     * Appends to the caller's buffer, so repeated calls concatenate files.
     */
    public static void readFileInto(StringBuffer sb, String path) throws IOException {
        InputStream is = new FileInputStream(path);
        BufferedReader buffReader = new BufferedReader(new InputStreamReader(is));
        String line = buffReader.readLine();
        while (line != null) {
            // readLine strips terminators, and a "\n" is appended after every line including the
            // last. CRLF files come back with plain newlines, and a file without a final newline
            // gains one.
            sb.append(line).append("\n");
            line = buffReader.readLine();
        }
        buffReader.close();
        is.close();
    }

    /**
     * Declared as an instance method, so unlike the other helpers it needs a FileUtils object.
     */
    public byte[] readBytes(String path) throws IOException {
        InputStream is = new FileInputStream(path);
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len;
        // available() is only an estimate; the loop below reads until end of stream regardless.
        System.out.println("bytes available:" + is.available());

        while ((len = is.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        is.close();
        byte[] databuf = byteBuffer.toByteArray();
        System.out.println("bytes size got is:" + databuf.length);
        return databuf;
    }

    /**
     * Writes into the app's private files directory. MODE_PRIVATE replaces any existing content.
     */
    public static boolean writeInternalFile(String fileName, String text) {
        if (appContext == null)
            return false;
        try {
            // The outer finally closes the raw stream even if creating or writing through the
            // writer fails.
            OutputStream os = appContext.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            try {
                OutputStreamWriter osw = new OutputStreamWriter(os);
                osw.write(text);
                osw.close();
            } finally {
                os.close();
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Creates or truncates the target and returns false on any IOException.
     */
    public static boolean writeBytes(String fileName, byte[] bytes)
    {
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * FileWriter truncates an existing file and encodes with the platform default charset.
     */
    public static boolean writeTextFile(String fileName, String text) {
        try {
            FileWriter writer = new FileWriter(fileName);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * setLength grows the file to filesize or cuts it down if it is longer; returns false on any
     * exception, including a negative size.
     */
    public static boolean preallocateFile(String fileName, long filesize) {
        try{
            RandomAccessFile raf = new RandomAccessFile(fileName, "rw");
            try {
                raf.setLength(filesize);
            } finally {
                raf.close();
            }
        } catch(Exception e) {
            return false;
        }

        return true;
    }

    /**
     * A missing path counts as success. Children are removed before their directory because
     * File.delete only removes empty directories. The first failing child stops the walk and
     * returns false, leaving the remaining entries in place.
     */
    public static boolean deleteRecursively(String dir) {
        if (StringUtils.isEmpty(dir)) {
            return false;
        }

        try {
            File file = new File(dir);
            if (!file.exists()) {
                return true;
            }

            if (file.isDirectory()) {
                // If listing fails, the loop throws and the catch below turns that into false.
                String[] files = file.list();
                for (String f : files) {
                    if (!deleteRecursively(dir + File.separator + f)) {
                        return false;
                    }
                }
            }
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the first audio track of videoPath into an MPEG-4 file without re-encoding. Returns
     * false below API 18, where MediaMuxer is unavailable, or when no audio track exists.
     * IOException from creating the muxer or opening the source propagates to the caller.
     */
    public static boolean extractAudioTrack(String videoPath, String audioPath) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        MediaExtractor extractor = null;
        MediaMuxer muxer;
        // The muxer creates the output file immediately, which is why the no-audio branch below
        // deletes it.
        muxer = new MediaMuxer(audioPath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
        extractor = new MediaExtractor();
        extractor.setDataSource(videoPath);
        int trackCount = extractor.getTrackCount();
        int audioTrackIndex = -1;
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if(mime.startsWith("audio/")){
                extractor.selectTrack(i);
                // Only the first track whose MIME type starts with "audio/" is selected and
                // copied; the loop stops there.
                audioTrackIndex = muxer.addTrack(format);
                break;
            }
        }

        if (-1 == audioTrackIndex) {
            new File(audioPath).delete();
            return false;
        }
        // start must follow addTrack, since a muxer cannot take new tracks once started.
        muxer.start();
        if (-1 != audioTrackIndex) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int bufferSize = 100 * 1024;
            // Each compressed sample is read into this 100 KiB buffer before being handed to the
            // muxer.
            ByteBuffer data = ByteBuffer.allocate(bufferSize);
            info.presentationTimeUs = 0;
            while (true){
                int sampleSize = extractor.readSampleData(data, 0);
                // readSampleData returns a negative size once the selected track has no more
                // samples.
                if(sampleSize < 0){
                    break;
                }else {
                    info.offset = 0;
                    info.size = sampleSize;
                    info.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                    // Each sample keeps the source's presentation time, and every sample is marked
                    // as a sync frame.
                    info.presentationTimeUs = extractor.getSampleTime();
                    muxer.writeSampleData(audioTrackIndex,data,info);
                    extractor.advance();
                }
            }
        }
        // stop finalizes the container and must precede release in the finally block.
        muxer.stop();
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            muxer.release();
        }
        return true;
    }


    /**
     * Returns the frame nearest time 0, or null when the source cannot be read; the retriever is
     * always released.
     */
    public static Bitmap retrieveVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();

            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(0);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns false if the source is missing or any read or write fails; otherwise the target is
     * created or overwritten. Close failures are ignored and do not change the result.
     */
    public static boolean copyFile(File rawFile, File targetFile) {
        if (!rawFile.exists()) { //不存在返回 false
            return false;
        } else {
            byte[] temp = new byte[2048];
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                fileInputStream = new FileInputStream(rawFile);
                fileOutputStream = new FileOutputStream(targetFile);
                int byteRead = 0;
                while((byteRead = fileInputStream.read(temp)) != -1) {
                    fileOutputStream.write(temp, 0, byteRead);
                }
            } catch (IOException e) {
                return false;
            } finally {
                // 关闭流
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            return true;
        }
    }

    /**
     * Lists direct child directories only, with no recursion. Returns an empty list when path is
     * not a directory or cannot be listed.
     */
    public static ArrayList<File> listSubDirectories(String path) {
        ArrayList<File> dirs = new ArrayList<File>();
        File currentDir = new File(path);
        if (currentDir.isDirectory() == false) {
            return dirs;
        }

        File[] files = currentDir.listFiles();
        if (null == files) {
            return dirs;
        }
        for(File f : files) {
            if (f.isDirectory()) {
                dirs.add(f);
            }
        }
        return dirs;
    }

    /**
     * 根据文件路径获取文件扩展名
     *
     * @param filePath 文件路径
     * @return 文件扩展名
     */
    public static  String getFileExtension(String filePath) {
        // Returns the text after the last dot, or "" for null, empty or dotless input; for
        // example, "a/b.tar.gz" gives "gz" and "name." gives "".
        String suffix = "";
        if (TextUtils.isEmpty(filePath)) {
            //提示：文件路径不能为空
            return suffix;
        }
        int lastIndexOf = filePath.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return suffix;
        }
        try {
            suffix = filePath.substring(lastIndexOf + 1,
                    filePath.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(suffix)) {
            return suffix;
        }
        return suffix;
    }

    /**
     * Fields are package-private, so only code in this package can read them.
     */
    public static class MediaInfo {
        String title;
        String album;
        int duration;
        int bitrate;
    }

    /**
     * Returns null when the file is missing or the retriever throws. Duration is the retriever's
     * millisecond value, or 0 when it cannot be parsed. Bitrate is read only on API 14 and above,
     * falls back to 96000 when unparseable, and stays 0 on older devices.
     */
    public static MediaInfo getAudioMetadata(String path) {
        if (isFileExists(path)) {
            try {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                retr.setDataSource(new File(path).getAbsolutePath());
                MediaInfo info = new MediaInfo();  // 实例化
                info.title = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                info.album = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                info.duration = NumberUtils.parseIntOrDefault(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    info.bitrate = NumberUtils.parseIntOrDefault(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), 96000);
                }
                return info;
                } finally {
                    retr.release();  // 释放 MediaMetadataRetriever
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 获取文件名
     */
    public static String getFileName(String url){
        // Returns the last "/"-separated segment. String.split drops trailing empty strings, so
        // "a/b/" gives "b" and "/" gives an empty array, hence null.
        if(url == null){
            return null;
        }
        String [] temp = url.split("/");
        if(temp == null || temp.length < 1){
            return null;
        }
        return temp[temp.length-1];
    }

    /**
     * 获取不带扩展名的文件名
     *
     * @param filePath : 文件路径。
     */
    public static String getBaseName(String filePath) {
        //文件路径为空
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        // A separator at index 0 or at the end leaves the path unchanged: "/a.txt" returns
        // "/a.txt", while "dir/a.b.txt" returns "a.b".
        String fileName = "";
        int lastIndexOf = filePath.lastIndexOf(File.separator);
        if (lastIndexOf > 0 && lastIndexOf != (filePath.length() - 1)) {
            fileName = filePath.substring(lastIndexOf + 1,
                    filePath.length());
            fileName = removeExtension(fileName);
            return fileName;
        }
        //文件路径错误
        return filePath;
    }

    /**
     * 去文件后缀
     * 去文件扩展名
     */
    public static String removeExtension(String fileName) {
        // Cuts only at the last dot: "archive.tar.gz" becomes "archive.tar", and ".hidden" becomes
        // "".
        int suffixStart = fileName.lastIndexOf(".");
        if (suffixStart != -1) {
            return fileName.substring(0, suffixStart);
        }
        return fileName;
    }

    /**
     * 获取父目录路径
     * @param filePath 文件路径
     */
    public static String getParentPath(String filePath){
        // For example, "a/b/c" gives "a/b". "/c" gives "" because the separator is at index 0, and
        // a path without a separator also gives "".
        int separatorIndex = filePath.lastIndexOf(File.separator);
        return separatorIndex != -1 ? filePath.substring(0, separatorIndex) : "";
    }

    /**
     * 获取文件或目录总大小
     * @param file 文件或目录
     * @return 文件或目录所有字节总大小
     */
    public static long getFileSize(File file) {
        // Passes true, so directory entry sizes are counted along with file contents.
        return getPathTotalSize(file, true);
    }

    /**
     * 按指定路径获取文件或目录总大小
     * @param path 路径
     * @param isIncludePath 是否包含当前目录在总大小之内
     * @return 文件或目录所有字节总大小
     */
    public static long getPathTotalSize(File path, boolean isIncludePath){
        // Returns 0 for null or nonexistent paths, which would otherwise reach getFilesTotalSize.
        long total = 0;
        if (path != null) {
            if (path.exists()) {
                total += getFilesTotalSize(new File[]{path}, isIncludePath);
            }
        }
        return total;
    }

    /**
     * Returns 0 for a missing path instead of relying on File.length's own result.
     */
    public static long getFileSizeByPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 获取文件列表总大小
     * @param files 文件列表
     * @return 文件列表所有字节总大小
     */
    public static long getFilesSize(File[] files) {
        return getFilesTotalSize(files, true);
    }

    /**
     * 获取文件列表总大小
     * @param files 文件列表
     * @param isIncludePath 是否包含当前目录在总大小之内
     * @return 文件列表所有字节总大小
     */
    public static long getFilesTotalSize(File[] files, boolean isIncludePath) {
        // A null array throws, while null or missing entries inside it are skipped.
        Objects.requireNonNull(files, "files cannot be null");
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                if (files[i].exists()) {
                    total += files[i].isDirectory() ? getDirectorySize(files[i], isIncludePath) : files[i].length();
                }
            }
        }
        return total;
    }

    /**
     * 递归获取指定路径下的所有文件列表
     *
     * @param path 目录路径
     * @param extension 扩展名过滤器
     * @param recursiveDepth 递归深度
     * @return 文件列表
     */
    public static List<File> listFilesByFilter(String path, final String[] extension, int recursiveDepth) {
        // recursiveDepth 1 or less scans only the top directory, 2 adds its direct subdirectories,
        // and so on. With extensions null, every entry is returned, including directories.
        List<File> result = new ArrayList<>();
        collectFiles(result, path, extension, recursiveDepth);
        return result;
    }

    private static void collectFiles(List<File> result, String path, final String[] extensions, int recursiveDepth) {
        if (result == null) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files;
            if (extensions == null) {
                files = file.listFiles();
            } else {
                // The filter also decides which subdirectories appear in the result, but recursion
                // below still visits every subdirectory through listSubDirectories.
                files = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (name == null || "".equals(name)) {
                            return false;
                        }
                        for (String ex : extensions) {
                            // Only the file name is lowercased, so extensions must be given in
                            // lower case to match. endsWith has no dot check, so "mp4" also
                            // matches "xmp4"; pass ".mp4" to require the dot.
                            if (name.toLowerCase(Locale.CHINA).endsWith(ex)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
            if (files != null) {
                result.addAll(Arrays.asList(files));
            }
            // The depth is decremented on each level, so recursion ends when it reaches 1.
            if (recursiveDepth > 1) {
                // 递归调用
                ArrayList<File> dirs = listSubDirectories(path);
                for (File subdir : dirs) {
                    collectFiles(result, subdir.getAbsolutePath(), extensions, recursiveDepth - 1);
                }
            }
        }
    }


    /**
     * 递归获取指定目录下所有文件总大小
     * @param dir 要计算文件总大小的目录
     * @param isIncludePath 是否包含当前目录在总大小之内
     * @return 目录下所有文件的字节总大小
     */
    private static long getDirectorySize(File dir, boolean isIncludePath) {
        // Sums file lengths recursively. With isIncludePath, dir.length() is added at every nested
        // level, not only at the top. A directory that cannot be listed contributes only its own
        // entry size.
        long total = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            total += file.isDirectory() ? getDirectorySize(file, isIncludePath) : file.length();
        }
        total += isIncludePath ? dir.length() : 0;
        return total;
    }

    /**
     * Width and height are 0 when the size could not be read.
     */
    public static class VideoSize {
        public VideoSize(int w, int h) {
            this.width = w;
            this.height = h;
        }
        public int width;
        public int height;
    }

    /**
     * Returns 0×0 for missing files or any failure. API 10 and above read the retriever's metadata
     * strings; older devices prepare a MediaPlayer instead.
     */
    public static VideoSize getVideoSize(String path) {
        VideoSize size = new VideoSize(0, 0);
        if (isFileExists(path)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    int width = NumberUtils.parseIntOrDefault(retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                    int height = NumberUtils.parseIntOrDefault(retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);

                    size.width = width;
                    size.height = height;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else { //(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1
                try {
                    MediaPlayer player = new MediaPlayer();
                    try {
                    player.setDataSource(path);
                    // prepare must succeed before MediaPlayer reports video dimensions.
                    player.prepare();
                    size.width = player.getVideoWidth();
                    size.height = player.getVideoHeight();
                    } finally {
                        player.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Returns false without writing if thumbPath already exists, or if an exception occurs.
     * Otherwise it returns true, even when neither source produced a bitmap and no file was
     * written.
     */
    public static boolean createVideoThumbnail(String videoPath, String thumbPath) {
        File file = new File(thumbPath);
        if (!file.exists()) {
            try {
                Bitmap bitmap = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                } else { // >=Build.VERSION_CODES.GINGERBREAD_MR1 尝试使用 MediaMetadataRetriever
                    // The frame at time 0 is tried first, with ThumbnailUtils as the fallback when
                    // it yields null.
                    bitmap = retrieveVideoFrame(videoPath);
                    if (bitmap == null) {
                        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    }
                }

                if (bitmap != null) {
                    FileOutputStream fos = new FileOutputStream(file);
                    // Encoded as JPEG at quality 70 regardless of the thumbPath extension.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * False for null or empty paths, missing paths, and regular files.
     */
    public static boolean isDirectoryPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File f = new File(path);
            return f.isDirectory();
        }
    }

    /**
     * True for both files and directories.
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File f = new File(path);
            return f.exists();
        }
    }

    /**
     * 创建目录
     * @param dir: 目录路径
     * @return 目录已存在或创建成功时返回 true
     */
    public static boolean createDirectory(String dir) {
        // mkdirs also creates missing parents. It returns false if a regular file already occupies
        // the path.
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }
}
