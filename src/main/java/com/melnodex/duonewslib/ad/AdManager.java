/*
 * What the news library asks of the host app: pause its playback, its hot search words, a report
 * of an opened news page, and an ad row for the list (null when there is none).
 */
package com.melnodex.duonewslib.ad;

import com.melnodex.duonewslib.bean.HotWordBean;

import java.util.List;

public interface AdManager {
    void pauseService();

    List<HotWordBean> getHotWords();

    void reportLanding(String title, String url, String category);

    AdData getAdData();
}
