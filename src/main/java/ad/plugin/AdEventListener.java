package ad.plugin;

/**
 * 广告事件监听器，用来接收广告中的各种事件
 */
public interface AdEventListener {

    /**
     * 当广告展示的时候会触发
     */
    void onAdShow();

    /**
     * 当广告被点击的时候会触发
     */
    void onAdClick();

    /**
     * 当广告被关闭的时候会触发
     */
    void onAdClose();

    /**
     * 当广告视频播放完成的时候会触发
     */
    void onVideoComplete();

    /**
     * 当广告视频被跳过的时候会触发
     */
    void onSkippedVideo();
}
