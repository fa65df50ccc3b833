/*
 * Returns a new BiddingRewardAd, which reads its candidates from config when it is built.
 */
package ad.reward;

import app.feedad.AdSource;

public class RewardAdFactory {
	public static AdSource create() {
		return new BiddingRewardAd();
	}
}
