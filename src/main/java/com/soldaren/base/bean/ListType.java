package com.soldaren.base.bean;

/**
 * 列表类型定义
 *
 */
final public class ListType {

    public enum LIST_TYPE {
        list_artist,            // 明星列表
        list_collect,           // 分类列表

        list_user,              // 用户列表

        list_comment,           // 某个铃声的所有评论列表
        list_local_music,       // 本地铃声列表（本地音乐扫描结果）
        list_local_ring,       // 本地设置铃声列表（多多铃声在本地的铃声）
        list_folder_music, // 音乐文件夹浏览到音乐列表
        list_user_collect,      // 用户收藏列表
        list_user_collect_photo, //用户收藏图片列表
        list_user_favorite,     // 用户彩点列表
        list_user_make,         // 用户制作列表
        list_user_download,     // 用户下载列表
        list_user_video_fav, //用户收藏的视频列表
        list_ring_related_video,    //某首歌曲对应的视频列表
        list_private_chat,     // 私信
        list_private_session,  //私信session 列表

        list_ring_normal,       // 铃声列表
        list_ring_artist,       // 明星到铃声列表
        list_ring_collect,      // 分类列表到铃声列表
        list_ring_search,       // 搜索结果
        list_ring_user_upload,  // 用户上传的音频
        list_video_user_upload,  // 用户上传的视频

		list_ring_concern,      // 用户关注的作者列表
		list_concern_feeds,     // 用户关注的作者的feeds

        list_ring_cmcc,         // 移动导入的列表
        list_ring_ctcc,         // 电信导入的列表
        list_ring_cucc,         // 联通导入的列表

        //以下为系统铃声列表
        sys_ringtone,
        sys_notify,
        sys_alarm,
        list_simple, // 仅保留了铃声等基础信息的简化 list

        list_video_home, //主页列表
        list_admin_video, //自制视频
        list_admin_usertype_video, //用户类别
		list_call_show_video,
		list_wallpaper_video,
		list_ringtone_video,
		list_admin_hot_video,
		list_search_small_video,
    }
}
