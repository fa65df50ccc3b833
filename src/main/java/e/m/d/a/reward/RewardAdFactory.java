/*
 * Returns a new BiddingRewardAd, which reads its candidates from config when it is built.
 */
package e.m.d.a.reward;

import app.feedad.AdSource;

public class RewardAdFactory {
	public static AdSource create() {
		return new BiddingRewardAd();
	}
}
