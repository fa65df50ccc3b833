/*
 * Gson model of a news feed response: a page of NewsItem entries plus a message and a has_more
 * flag, each filled from its @SerializedName key. NewsItem holds an article's text, counters,
 * author and several image shapes, with nested types that mirror the nested JSON objects. Gson
 * writes fields directly rather than calling the setters. Keys missing from the response leave
 * objects and lists null and numbers 0 or false, so callers must null-check data, images, userInfo
 * and filterWords before use.
 */
package com.melnodex.duonewslib.bean;

import com.melnodex.duonewslib.ad.AdData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsBean extends BaseBean {


    /**
     * Null when the response has no data key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("data")
    private List<NewsItem> data;
    @SerializedName("message")
    private String message;
    /**
     * Paging signal taken straight from has_more; it reads false when the key is missing, the same
     * as an explicit last page.
     */
    @SerializedName("has_more")
    private boolean hasMore;

    /**
     * Returns the field itself rather than a copy, so changes made to the returned list alter this
     * bean.
     */
    public List<NewsItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(List<NewsItem> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class NewsItem extends AdData {


        @SerializedName("video_watch_count")
        private int videoWatchCount;
        @SerializedName("is_stick")
        private boolean isStick;
        @SerializedName("video_duration")
        private int videoDuration;
        @SerializedName("video_id")
        private String videoId;
        /**
         * The key abstract is a Java keyword, so its text is held in abstractText.
         */
        @SerializedName("abstract")
        private String abstractText;
        @SerializedName("article_type")
        private int articleType;
        @SerializedName("article_url")
        private String articleUrl;
        @SerializedName("ban_comment")
        private int banComment;
        /**
         * behot_time and publish_time are read as int; a JSON number outside the int range makes
         * Gson fail the whole parse with a JsonSyntaxException, while group_id and item_id use
         * long.
         */
        @SerializedName("behot_time")
        private int behotTime;
        @SerializedName("bury_count")
        private int buryCount;
        @SerializedName("cell_type")
        private int cellType;
        @Expose
        private boolean adFlag = false;
        @SerializedName("comment_count")
        private int commentCount;
        /**
         * Each cover_image_list element becomes an ImageInfo; in the search model the same key
         * maps to a single object instead of a list.
         */
        @SerializedName("cover_image_list")
        private List<ImageInfo> coverImageList;
        @SerializedName("cover_mode")
        private int coverMode;
        @SerializedName("digg_count")
        private int diggCount;
        @SerializedName("filter_words")
        private List<FilterWord> filterWords;
        /**
         * The field name differs from the key, which must stay exactly gallary_image_count;
         * otherwise the count stays 0 with no error.
         */
        @SerializedName("gallary_image_count")
        private int galleryImageCount;
        @SerializedName("group_id")
        private long groupId;
        @SerializedName("group_source")
        private int groupSource;
        @SerializedName("has_gallery")
        private boolean hasGallery;
        @SerializedName("has_video")
        private boolean hasVideo;
        /**
         * Typed as List<ImageInfo>, so Gson reads each element into an ImageInfo bean.
         */
        @SerializedName("image_list")
        private List<ImageInfo> imageList;
        @SerializedName("item_id")
        private long itemId;
        @SerializedName("label")
        private String label;
        /**
         * large_image_list uses ImageInfo2 and middle_image uses MiddleImage; these have the same
         * fields as ImageInfo but are separate types, so an instance of one cannot be passed where
         * another is expected.
         */
        @SerializedName("large_image_list")
        private List<ImageInfo2> largeImageList;
        @SerializedName("middle_image")
        private MiddleImage middleImage;
        @SerializedName("publish_time")
        private int publishTime;
        @SerializedName("share_url")
        private String shareUrl;
        @SerializedName("source")
        private String source;
        @SerializedName("tag")
        private String tag;
        @SerializedName("tip")
        private int tip;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        /**
         * Author of the entry; null when the user_info key is absent.
         */
        @SerializedName("user_info")
        private AuthorInfo userInfo;

        public String getUrl() {
            return url;
        }

        public AuthorInfo getUserInfo() {
            return userInfo;
        }

        public int getVideoDuration() {
            return videoDuration;
        }

        public String getVideoId() {
            return videoId;
        }

        public int getVideoWatchCount() {
            return videoWatchCount;
        }

        public boolean isAdFlag() {
            return adFlag;
        }

        /**
         * Accessors such as hasGallery and isStick do not follow bean naming, which does not
         * matter to Gson because it reads and writes fields, not methods.
         */
        public boolean hasGallery() {
            return hasGallery;
        }

        public boolean hasVideo() {
            return hasVideo;
        }

        public boolean isStick() {
            return isStick;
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

        public void setBanComment(int banComment) {
            this.banComment = banComment;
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

        public void setCoverImageList(List<ImageInfo> coverImageList) {
            this.coverImageList = coverImageList;
        }

        public void setCoverMode(int coverMode) {
            this.coverMode = coverMode;
        }

        public void setDiggCount(int diggCount) {
            this.diggCount = diggCount;
        }

        public void setFilterWords(List<FilterWord> filterWords) {
            this.filterWords = filterWords;
        }

        public void setGalleryImageCount(int galleryImageCount) {
            this.galleryImageCount = galleryImageCount;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public void setGroupSource(int groupSource) {
            this.groupSource = groupSource;
        }

        public void setHasGallery(boolean hasGallery) {
            this.hasGallery = hasGallery;
        }

        public void setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        /**
         * Replaces the image list.
         */
        public void setImageList(List<ImageInfo> imageList) {
            this.imageList = imageList;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLargeImageList(List<ImageInfo2> largeImageList) {
            this.largeImageList = largeImageList;
        }

        public void setMiddleImage(MiddleImage middleImage) {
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

        public void setStick(boolean stick) {
            isStick = stick;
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

        public void setUserInfo(AuthorInfo userInfo) {
            this.userInfo = userInfo;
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

        public int getBanComment() {
            return banComment;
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

        /**
         * Returns the field itself; null when cover_image_list was absent, and empty when the JSON
         * array was empty.
         */
        public List<ImageInfo> getCoverImageList() {
            return coverImageList;
        }

        public int getCoverMode() {
            return coverMode;
        }

        public int getDiggCount() {
            return diggCount;
        }

        public List<FilterWord> getFilterWords() {
            return filterWords;
        }

        public int getGalleryImageCount() {
            return galleryImageCount;
        }

        public long getGroupId() {
            return groupId;
        }

        public int getGroupSource() {
            return groupSource;
        }

        public List<ImageInfo> getImageList() {
            return imageList;
        }

        public long getItemId() {
            return itemId;
        }

        public String getLabel() {
            return label;
        }

        public List<ImageInfo2> getLargeImageList() {
            return largeImageList;
        }

        public MiddleImage getMiddleImage() {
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

        @Expose
        private boolean clicked;

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }

        // 列表位置的游标：新闻为behot_time，广告为生成时间
        public long getCursor() {
            return isAd() ? getTimestamp() : behotTime;
        }

        // 行的样式：广告用其设定的类型；新闻有视频为3，三图及以上为2，一图为1，否则纯文字0
        public int getContentType() {
            if (isAd()) {
                return getType();
            }
            int images = imageList == null ? 0 : imageList.size();
            return hasVideo ? 3 : images >= 3 ? 2 : images > 0 ? 1 : 0;
        }

        /**
         * One entry of filter_words: an id, a name and a selected flag. id is a String, so a
         * numeric id in the JSON is read as its text.
         */
        public static class FilterWord {

            @SerializedName("id")
            private String id;
            /**
             * Defaults to false when is_selected is missing; setSelected changes only this
             * in-memory object.
             */
            @SerializedName("is_selected")
            private boolean isSelected;
            @SerializedName("name")
            private String name;


            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Shape of the middle_image object: width, height, uri, a single url and a url_list of
         * UrlItem wrappers.
         */
        public static class MiddleImage {

            @SerializedName("height")
            private int height;
            @SerializedName("uri")
            private String uri;
            @SerializedName("url")
            private String url;
            @SerializedName("width")
            private int width;
            /**
             * Each url_list element is a JSON object with a url key, not a bare string, hence the
             * one-field UrlItem wrapper.
             */
            @SerializedName("url_list")
            private List<UrlItem> urlList;

            public int getHeight() {
                return height;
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
             * A separate type from the identically shaped UrlItem classes nested in ImageInfo and
             * ImageInfo2.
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
         * Author block from user_info; media_id and user_id are long, and follower_count is int
         * with the same range limit as the other int fields.
         */
        public static class AuthorInfo {
            @SerializedName("avatar_url")
            private String avatarUrl;
            @SerializedName("description")
            private String description;
            /**
             * Reads false both when the key is false and when it is absent.
             */
            @SerializedName("follow")
            private boolean follow;
            @SerializedName("follower_count")
            private int followerCount;
            @SerializedName("home_page")
            private String homePage;
            @SerializedName("media_id")
            private long mediaId;
            @SerializedName("name")
            private String name;
            @SerializedName("user_id")
            private long userId;

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getDescription() {
                return description;
            }

            public int getFollowerCount() {
                return followerCount;
            }

            public String getHomePage() {
                return homePage;
            }

            public long getMediaId() {
                return mediaId;
            }

            public String getName() {
                return name;
            }

            public long getUserId() {
                return userId;
            }

            public boolean isFollow() {
                return follow;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setFollow(boolean follow) {
                this.follow = follow;
            }

            public void setFollowerCount(int followerCount) {
                this.followerCount = followerCount;
            }

            public void setHomePage(String homePage) {
                this.homePage = homePage;
            }

            public void setMediaId(long mediaId) {
                this.mediaId = mediaId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }

        /**
         * Element type of large_image_list, with the same fields and JSON keys as MiddleImage.
         */
        public static class ImageInfo2 {

            @SerializedName("height")
            private int height;
            @SerializedName("uri")
            private String uri;
            @SerializedName("url")
            private String url;
            @SerializedName("width")
            private int width;
            @SerializedName("url_list")
            private List<UrlItem> urlList;

            public int getHeight() {
                return height;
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
         * Element type of cover_image_list.
         */
        public static class ImageInfo {

            @SerializedName("height")
            private int height;
            @SerializedName("uri")
            private String uri;
            @SerializedName("url")
            private String url;
            @SerializedName("width")
            private int width;
            /**
             * Null when url_list is absent; getUrlList returns this same list instance.
             */
            @SerializedName("url_list")
            private List<UrlItem> urlList;

            public int getHeight() {
                return height;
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
             * Used only by ImageInfo.urlList; a url_list entry without a url key leaves url null.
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
