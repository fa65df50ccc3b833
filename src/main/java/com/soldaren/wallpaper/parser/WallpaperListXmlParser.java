/*
 * Pull-parses XML with a "list" root and "img" children, using the attribute names that
 * WallpaperListCache writes, into a PageResult. The START_DOCUMENT event creates the result and
 * its list. The list start tag sets hasmore, baseurl and page. Each img start tag adds a
 * WallpaperData that carries the list's baseurl. The list end tag sets code 1 and the message
 * "success". The result is null if parsing fails before START_DOCUMENT; a later parse error
 * returns whatever was filled so far, without code 1.
 */
package com.soldaren.wallpaper.parser;

import android.util.Xml;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.PageResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.log.Logger;

public class WallpaperListXmlParser implements ResponseParser<PageResult<List<WallpaperData>>> {

    /**
     * Tag for the debug log lines written at end tags.
     */
    private final static String TAG = "WallpaperListParser";

    /**
     * Missing or non-numeric attributes become 0: "12" gives 12, "abc" gives 0, and null also
     * gives 0, because Integer.valueOf throws NumberFormatException for null.
     */
    private int parseInt(String s) {
        int result;
        try {
            result = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

    @Override
    public PageResult<List<WallpaperData>> parse(String response) {
        // Stays null until the START_DOCUMENT event, which is why later branches check it before
        // use.
        PageResult<List<WallpaperData>> pageResult = null;
        List<WallpaperData> wallpaperDataList = null;

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(response));
            int eventType = xmlPullParser.getEventType();
            boolean hasmore = false;
            // Kept across events, so each img parsed after the list tag gets its baseurl; an img
            // seen before the list tag would get null.
            String baseUrl = null;
            int page;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        pageResult = new PageResult<>();
                        wallpaperDataList = new ArrayList<>();
                        pageResult.setData(wallpaperDataList);
                        break;

                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        if ("list".equals(nodeName)) {
                            String strHasmore = xmlPullParser.getAttributeValue(null, "hasmore");
                            // parseBoolean ignores case and treats a missing attribute as false.
                            hasmore = Boolean.parseBoolean(strHasmore);
                            baseUrl = xmlPullParser.getAttributeValue(null, "baseurl");
                            String strPage = xmlPullParser.getAttributeValue(null, "page");
                            page = parseInt(strPage);
                            if (pageResult != null) {
                                pageResult.setHasMore(hasmore).setBaseUrl(baseUrl).setPage(page);
                            }
                        } else if ("img".equals(nodeName)) {
                            String thumblink = xmlPullParser.getAttributeValue(null, "thumblink");
                            String link = xmlPullParser.getAttributeValue(null, "link");
                            String date = xmlPullParser.getAttributeValue(null, "date");
                            String upic = xmlPullParser.getAttributeValue(null, "upic");
                            String uname = xmlPullParser.getAttributeValue(null, "uname");

                            String strShareNum = xmlPullParser.getAttributeValue(null, "sharenum");
                            int shareNum = parseInt(strShareNum);
                            String strUpNum = xmlPullParser.getAttributeValue(null, "upnum");
                            int upNum = parseInt(strUpNum);
                            String strDissNum = xmlPullParser.getAttributeValue(null, "dissnum");
                            int dissNum = parseInt(strDissNum);
                            String strCommentNum = xmlPullParser.getAttributeValue(null, "commentnum");
                            int commentNum = parseInt(strCommentNum);
                            String strDownNum = xmlPullParser.getAttributeValue(null, "downnum");
                            int downNum = parseInt(strDownNum);

                            String strId = xmlPullParser.getAttributeValue(null, "id");
                            int id = parseInt(strId);
                            String author = xmlPullParser.getAttributeValue(null, "author");
                            String imgName = xmlPullParser.getAttributeValue(null, "name");

                            String uploader = xmlPullParser.getAttributeValue(null, "uploader");
                            String strSuid = xmlPullParser.getAttributeValue(null, "suid");
                            int suid = parseInt(strSuid);
                            String waterMarkUrl = xmlPullParser.getAttributeValue(null, "watermark_url");
                            String strOriginal = xmlPullParser.getAttributeValue(null, "original");
                            // Unlike hasmore, this comparison is case-sensitive, so only the exact
                            // text "true" marks an item as original.
                            boolean isOriginal = "true".equals(strOriginal);

                            WallpaperData wallpaperData = new WallpaperData();
                            wallpaperData.setBaseUrl(baseUrl).setThumbLink(thumblink).setLink(link).
                                    setDate(date).setUpic(upic).setUname(uname).setShareNum(shareNum).
                                    setUpNum(upNum).setDissNum(dissNum).setCommentNum(commentNum).
                                    setDownNum(downNum).setId(id).setAuthor(author).setName(imgName).
                                    setUploader(uploader).setSuid(suid).setWaterMarkUrl(waterMarkUrl).setOriginal(isOriginal);

                            if (wallpaperDataList != null) {
                                wallpaperDataList.add(wallpaperData);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        nodeName = xmlPullParser.getName();
                        // Success is set only when the closing list tag is reached, so a truncated
                        // document never gets code 1.
                        if ("list".equals(nodeName)) {
                            Logger.debug(TAG, "END_TAG : list");
                            if (pageResult != null) {
                                pageResult.setCode(1);
                                pageResult.setMessage("success");
                            }
                        } else if ("img".equals(nodeName)) {
                            Logger.debug(TAG, "END_TAG : img");
                        }
                        break;
                }
                // Advances to the next event; the loop ends at END_DOCUMENT or when an exception
                // jumps to the catches.
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return pageResult;
    }
}
