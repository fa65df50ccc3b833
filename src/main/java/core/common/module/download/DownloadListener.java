package core.common.module.download;

/**
 * 断点续传下载的进度回调
 */
public interface DownloadListener {
    void onFileSize(long size);

    void onProgress(long downloaded);

    void onComplete();

    void onFailed(int code);
}
