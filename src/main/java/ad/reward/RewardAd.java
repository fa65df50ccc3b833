/*
 * Contract for a loaded reward-video ad: report a bid win or loss, give its ecpm, take a verify
 * listener and show itself in an activity.
 */
package ad.reward;

import android.app.Activity;
import android.support.annotation.NonNull;

import app.feedad.AdItem;
import ad.splash.LossReason;

public interface RewardAd extends AdItem {

	// 发送竞价胜利
	void sendWin(int market);

	// 发送竞价失败
	void sendLoss(int market, LossReason lossReason);

	// 获取 ecpm 价格
	int getPrice();

	// 设置回调函数
	void setCallback(RewardVerifyListener callback);

	// 展示广告
	void showRewardVideoAd(@NonNull Activity activity);
}
