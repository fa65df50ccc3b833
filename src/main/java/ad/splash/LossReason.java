/*
 * Maps each bidding loss reason to the numeric code each platform expects. codeFor() picks the
 * column for GDT, TOUTIAO or BAIDU and returns 0 for any other platform; for example, TIME_OUT
 * gives 101, 2 and 100 respectively.
 */
package ad.splash;

import app.feedad.AdPlatform;

/**
 * 竞价失败原因，各平台对应的失败码依次为：广点通、穿山甲、百度
 */
public enum LossReason {

    LOW_PRICE(1, 102, 202),

    TIME_OUT(101, 2, 100),

    OVER_TIME(10001, 201, 900);

    private final int gdtCode;
    private final int toutiaoCode;
    private final int baiduCode;

    LossReason(int gdtCode, int toutiaoCode, int baiduCode) {
        this.gdtCode = gdtCode;
        this.toutiaoCode = toutiaoCode;
        this.baiduCode = baiduCode;
    }

    public int codeFor(AdPlatform platform) {
        if (platform == AdPlatform.GDT) {
            return gdtCode;
        } else if (platform == AdPlatform.TOUTIAO) {
            return toutiaoCode;
        } else if (platform == AdPlatform.BAIDU) {
            return baiduCode;
        }
        return 0;
    }

    /**
     * Returns the same text as name() for the three constants; the empty string is returned only
     * for a constant with no branch here.
     */
    public String getLabel() {
        if (this == LOW_PRICE) return "LOW_PRICE";
        if (this == TIME_OUT) return "TIME_OUT";
        if (this == OVER_TIME) return "OVER_TIME";
        return "";
    }
}
