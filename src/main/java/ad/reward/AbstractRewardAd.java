/*
 * Gives reward-ad sources no-op init and loadAd and a pollAd that returns null, so subclasses
 * override only what they use.
 */
package ad.reward;

import android.support.annotation.Nullable;

import app.feedad.AdItem;
import app.feedad.AdSource;

public abstract class AbstractRewardAd implements AdSource {
	@Override
	public void init(String posId, @Nullable String userId) {}
	
	@Override
	public void loadAd() {}
	
	@Override
	public AdItem pollAd() {
		return null;
	}

}
