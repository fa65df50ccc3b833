/*
 * Events a shown reward ad reports: video error, reward, close.
 */
package e.m.d.a.reward;

public  interface RewardVerifyListener {
	void onVideoError();

	void onReward(boolean succ, int amount, String rewardName);

	void onAdClose();
}
