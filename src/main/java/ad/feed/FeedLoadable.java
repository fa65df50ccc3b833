/*
 * Single-method contract for starting an ad load.
 */
package ad.feed;

/**
 * 加载接口
 */
public interface FeedLoadable {

	void load();

}
