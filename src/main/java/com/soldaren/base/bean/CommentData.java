/*
 * Public-field record for one comment: every String starts empty, so a fresh instance holds no
 * nulls, while upvote and the three lyric int flags start at 0.
 */
package com.soldaren.base.bean;

public class CommentData {
    public String catetoryHint = "";
    // 对应铃声到rid
    public String rid = "";
    public String uid = "";
    public String tuid = "";
    public String ddid = "";
    public String tcid = "";
    // 精彩评论id
    public String cid = "";
    // 精彩评论
    public String comment = "";
    public String tcomment = "";
    // 评论用户到昵称
    public String name = "";
    public String tname = "";
    // 评论到头像
    public String head_url = "";
    public String thead_url = "";
    public String createtime = "";
    // 精彩评论到歌手与歌曲名
    public String artist = "";
    public String songname = "";
    public int upvote;
	// 是否精彩评论
    public int islyric;
    public int lyricok;
    public int hasmoreLyric;
}
