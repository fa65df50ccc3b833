/*
 * Turns a JSON response into a PageResult of wallpapers, reading items only from the "pic" array
 * nested as data.pic.pic. Each array object becomes a WallpaperData, with user fields added when a
 * "user" object is present. On any failure path it returns a PageResult with code 0 and a message
 * instead of null.
 */
package com.soldaren.wallpaper.parser;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.PageResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperListJsonParser implements ResponseParser<PageResult<List<WallpaperData>>> {
    @Override
    public PageResult<List<WallpaperData>> parse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            // A missing "err" key defaults to 1, so only an explicit 0 counts as success.
            int err = responseObj.optInt("err", 1);
            if (err == 0) {
                List<WallpaperData> wallpaperList = new ArrayList<>();
                JSONObject data = responseObj.optJSONObject("data");
                if (data != null) {
                    JSONObject pic = data.optJSONObject("pic");
                    if (pic != null) {
                        JSONArray picArray = pic.optJSONArray("pic");
                        // The null check in the loop condition means a missing array yields an
                        // empty list that is still returned as a success.
                        for (int i = 0; picArray != null && i < picArray.length(); i++) {
                            JSONObject picObject = picArray.optJSONObject(i);
                            if (picObject != null) {
                                // optString gives "" and optInt gives 0 for missing keys; note
                                // that "praise" feeds upNum and "set" feeds downNum.
                                WallpaperData wallpaperData = new WallpaperData()
                                        .setThumbLink(picObject.optString("thumb"))
                                        .setUpNum(picObject.optInt("praise"))
                                        .setLink(picObject.optString("url"))
                                        .setDissNum(picObject.optInt("diss"))
                                        .setShareNum(picObject.optInt("share"))
                                        .setCommentNum(picObject.optInt("comment"))
                                        .setDownNum(picObject.optInt("set"))
                                        .setId(picObject.optInt("id"))
                                        .setName(picObject.optString("name"))
                                        .setWaterMarkUrl(picObject.optString("watermark_url"))
                                        .setOriginal(picObject.optBoolean("original"));
                                // Without a "user" object the upic, suid and uname fields stay
                                // unset.
                                JSONObject userObject = picObject.optJSONObject("user");
                                if (userObject != null) {
                                    wallpaperData.setUpic(userObject.optString("pic"))
                                            .setSuid(userObject.optInt("suid"))
                                            .setUname(userObject.optString("name"));
                                }

                                wallpaperList.add(wallpaperData);
                            }
                        }

                        // Only hasMore is set on this result; page and baseUrl are not taken from
                        // the JSON, and hasMore defaults to false when "hasmore" is missing.
                        PageResult<List<WallpaperData>> result = PageResult.create(wallpaperList);
                        result.setHasMore(pic.optBoolean("hasmore"));

                        return result;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fallback reached when err is not 0, when "data" or "pic" is missing, or when the JSON is
        // malformed.
        PageResult<List<WallpaperData>> pageResult = new PageResult<>();
        pageResult.setMessage("数据加载失败");
        pageResult.setCode(0);

        return pageResult;
    }
}
