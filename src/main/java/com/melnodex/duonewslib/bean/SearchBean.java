/*
 * Gson model of a search response: a total count, a has_more flag and a list of result entries,
 * each mapped from its @SerializedName key. The nested NewsItem is a separate class from the feed
 * model of the same name. It has fewer fields and a different JSON shape for some keys:
 * cover_image_list is a single object, and large_image_list and filter_words are left untyped.
 * toString joins count, hasMore and data for logging. Missing keys leave objects null and numbers
 * 0 or false.
 */
package com.melnodex.duonewslib.bean;

import com.melnodex.duonewslib.ad.AdData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchBean extends BaseBean {


    /**
     * Taken from the response rather than from data.size(), so the two can differ.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("has_more")
    private boolean hasMore;
    /**
     * Holds SearchBean.NewsItem, a different type from NewsBean.NewsItem with the same simple
     * name, so code using both must qualify one.
     */
    @SerializedName("data")
    private List<NewsItem> data;

    public int getCount() {
        return count;
    }

    public List<NewsItem> getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<NewsItem> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Prints data through each element's own toString; a null list prints as data=null.
     */
    @Override
    public String toString() {
        return "SearchBean{" +
                "count=" + count +
                ", hasMore=" + hasMore +
                ", data=" + data +
                '}';
    }

    /**
     * Search result entry; unlike the feed entry it has no user_info, is_stick or ban_comment
     * field.
     */
    public static class NewsItem extends AdData {

        @SerializedName("video_watch_count")
        private int videoWatchCount;
        @SerializedName("item_id")
        private long itemId;
        @SerializedName("cell_type")
        private int cellType;
        @SerializedName("title")
        private String title;
        @SerializedName("tag")
        private String tag;
        @SerializedName("behot_time")
        private int behotTime;
        @SerializedName("tip")
        private int tip;
        @SerializedName("source")
        private String source;
        @SerializedName("share_url")
        private String shareUrl;
        @SerializedName("abstract")
        private String abstractText;
        @SerializedName("comment_count")
        private int commentCount;
        @SerializedName("article_type")
        private int articleType;
        @SerializedName("article_url")
        private String articleUrl;
        @SerializedName("has_gallery")
        private boolean hasGallery;
        @SerializedName("url")
        private String url;
        @SerializedName("bury_count")
        private int buryCount;
        @SerializedName("digg_count")
        private int diggCount;
        @SerializedName("gallary_image_count")
        private int galleryImageCount;
        @SerializedName("publish_time")
        private int publishTime;
        @SerializedName("group_id")
        private long groupId;
        /**
         * image_list, large_image_list and filter_words are List<?>, so Gson fills them with
         * generic maps, Double numbers and strings rather than typed beans; code must cast or
         * inspect each element.
         */
        @SerializedName("image_list")
        private List<?> imageList;
        @Expose
        private boolean adFlag=false;
        @SerializedName("large_image_list")
        private List<?> largeImageList;
        @SerializedName("filter_words")
        private List<?> filterWords;
        @SerializedName("video_id")
        private String videoId;
        @SerializedName("video_duration")
        private int videoDuration;
        /**
         * middle_image uses SearchImage, which adds a mimetype field to the feed model's image
         * shape.
         */
        @SerializedName("middle_image")
        private SearchImage middleImage;

        public int getVideoWatchCount() {
            return videoWatchCount;
        }

        public boolean isAdFlag() {
            return adFlag;
        }

        public boolean hasGallery() {
            return hasGallery;
        }

        /**
         * Reads hasVideo, which is declared near the end of the class; declaration order affects
         * neither Java access nor Gson mapping.
         */
        public boolean hasVideo() {
            return hasVideo;
        }

        public void setAbstractText(String abstractText) {
            this.abstractText = abstractText;
        }

        public void setArticleType(int articleType) {
            this.articleType = articleType;
        }

        public void setArticleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
        }

        public void setBehotTime(int behotTime) {
            this.behotTime = behotTime;
        }

        public void setBuryCount(int buryCount) {
            this.buryCount = buryCount;
        }

        public void setCellType(int cellType) {
            this.cellType = cellType;
        }

        public void setAdFlag(boolean adFlag) {
            this.adFlag = adFlag;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        /**
         * Takes one SearchImage2, matching a cover_image_list that is a single JSON object; a JSON
         * array under that key makes Gson fail the parse with a JsonSyntaxException.
         */
        public void setCoverImageList(SearchImage2 coverImageList) {
            this.coverImageList = coverImageList;
        }

        public void setCoverMode(int coverMode) {
            this.coverMode = coverMode;
        }

        public void setDiggCount(int diggCount) {
            this.diggCount = diggCount;
        }

        public void setFilterWords(List<?> filterWords) {
            this.filterWords = filterWords;
        }

        public void setGalleryImageCount(int galleryImageCount) {
            this.galleryImageCount = galleryImageCount;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public void setHasGallery(boolean hasGallery) {
            this.hasGallery = hasGallery;
        }

        public void setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public void setImageList(List<?> imageList) {
            this.imageList = imageList;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public void setLargeImageList(List<?> largeImageList) {
            this.largeImageList = largeImageList;
        }

        public void setMiddleImage(SearchImage middleImage) {
            this.middleImage = middleImage;
        }

        public void setPublishTime(int publishTime) {
            this.publishTime = publishTime;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTip(int tip) {
            this.tip = tip;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setVideoWatchCount(int videoWatchCount) {
            this.videoWatchCount = videoWatchCount;
        }

        public String getAbstractText() {
            return abstractText;
        }

        public int getArticleType() {
            return articleType;
        }

        public String getArticleUrl() {
            return articleUrl;
        }

        public int getBehotTime() {
            return behotTime;
        }

        public int getBuryCount() {
            return buryCount;
        }

        public int getCellType() {
            return cellType;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public SearchImage2 getCoverImageList() {
            return coverImageList;
        }

        public int getCoverMode() {
            return coverMode;
        }

        public int getDiggCount() {
            return diggCount;
        }

        public List<?> getFilterWords() {
            return filterWords;
        }

        public int getGalleryImageCount() {
            return galleryImageCount;
        }

        public long getGroupId() {
            return groupId;
        }

        public List<?> getImageList() {
            return imageList;
        }

        public long getItemId() {
            return itemId;
        }

        public List<?> getLargeImageList() {
            return largeImageList;
        }

        public SearchImage getMiddleImage() {
            return middleImage;
        }

        public int getPublishTime() {
            return publishTime;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getSource() {
            return source;
        }

        public String getTag() {
            return tag;
        }

        public int getTip() {
            return tip;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getVideoDuration() {
            return videoDuration;
        }

        public String getVideoId() {
            return videoId;
        }

        /**
         * Gson maps these three fields the same way as the fields declared above.
         */
        @SerializedName("has_video")
        private boolean hasVideo;
        @SerializedName("cover_mode")
        private int coverMode;
        @SerializedName("cover_image_list")
        private SearchImage2 coverImageList;

        /**
         * Image shape for middle_image: width, height, mimetype, uri, url and a url_list of
         * UrlItem objects.
         */
        public static class SearchImage {

            @SerializedName("height")
            private int height;
            /**
             * A plain String, null when absent; nothing here checks its value.
             */
            @SerializedName("mimetype")
            private String mimetype;
            @SerializedName("uri")
            private String uri;
            @SerializedName("url_list")
            private List<UrlItem> urlList;
            @SerializedName("width")
            private int width;
            @SerializedName("url")
            private String url;

            public int getHeight() {
                return height;
            }

            public String getMimetype() {
                return mimetype;
            }

            public String getUri() {
                return uri;
            }

            public String getUrl() {
                return url;
            }

            public List<UrlItem> getUrlList() {
                return urlList;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setMimetype(String mimetype) {
                this.mimetype = mimetype;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrlList(List<UrlItem> urlList) {
                this.urlList = urlList;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            /**
             * Wrapper for one url_list object; a different type from SearchImage2.UrlItem despite
             * having the same field.
             */
            public static class UrlItem {

                @SerializedName("url")
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * Same fields as SearchImage but a separate type, used for cover_image_list; values cannot
         * be assigned between the two without copying.
         */
        public static class SearchImage2 {

            @SerializedName("height")
            private int height;
            @SerializedName("mimetype")
            private String mimetype;
            @SerializedName("uri")
            private String uri;
            @SerializedName("url_list")
            private List<UrlItem> urlList;
            @SerializedName("width")
            private int width;
            @SerializedName("url")
            private String url;

            public int getHeight() {
                return height;
            }

            public String getMimetype() {
                return mimetype;
            }

            public String getUri() {
                return uri;
            }

            public String getUrl() {
                return url;
            }

            public List<UrlItem> getUrlList() {
                return urlList;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setMimetype(String mimetype) {
                this.mimetype = mimetype;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrlList(List<UrlItem> urlList) {
                this.urlList = urlList;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            /**
             * One url_list element of SearchImage2; url stays null if that object lacks the key.
             */
            public static class UrlItem {

                @SerializedName("url")
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
