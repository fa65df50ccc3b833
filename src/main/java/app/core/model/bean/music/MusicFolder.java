package app.core.model.bean.music;

/**
 * 本地音乐所在的文件夹：显示名和完整路径
 */
public class MusicFolder {
    public String name;
    public String path;

    public MusicFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
