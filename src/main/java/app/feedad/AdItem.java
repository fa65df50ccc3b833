package app.feedad;

/**
 * 各个平台的广告item基础类
 */
public interface AdItem {
}
