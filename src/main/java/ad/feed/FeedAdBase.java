/*
 * Shared state for SDK feed ad loaders: the SDK client, the request slot, the callback and an
 * in-flight flag.
 */
package ad.feed;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

public abstract class FeedAdBase implements FeedLoadable {
	private final String tag = "TTFeedAdData";
	protected TTAdNative ttAdNative;
	protected AdSlot adSlot;
	protected AdLoadCallback listener;
	/**
	 * 是否正在加载
	 */
	protected boolean loading = false;

	public FeedAdBase(TTAdNative ttAdNative, String codeId, AdLoadCallback listener) {
		this.listener = listener;
		this.ttAdNative = ttAdNative;
		// createAdSlot is called from this constructor, so an override runs before the subclass
		// constructor body and may rely only on codeId.
		this.adSlot = createAdSlot(codeId);
	}


	protected abstract AdSlot createAdSlot(String codeId);

}
