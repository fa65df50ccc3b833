/*
 * Events a shown reward ad reports: video error, reward, close.
 */
package ad.reward;

public  interface RewardVerifyListener {
	void onVideoError();

	void onReward(boolean succ, int amount, String rewardName);

	void onAdClose();
}
