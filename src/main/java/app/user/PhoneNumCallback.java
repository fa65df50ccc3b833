/*
 * Handles the reply to the mobile-number request that UniKeyCallback starts. On a DetailResult it
 * takes the number from ringName and stores it in the owner's userInfo. It also saves it under the
 * preference key that UserInfoManagerImpl reads in init. It then starts the location query,
 * passing on the updateVip flag of the UniKeyCallback it was built with.
 */
package app.user;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;

import app.log.Logger;

class PhoneNumCallback extends ResultDispatcher {
    /**
     * Gives access to the manager through outer.owner, and to the updateVip flag chosen when the
     * key chain began.
     */
    final UniKeyCallback outer;

    PhoneNumCallback(UniKeyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onError(CailingResponse.BaseResult result) {
        super.onError(result);
        Logger.warn("UserInfoMgrImpl", "get user mobile num failed");
    }

    @Override
    public void onSuccess(CailingResponse.BaseResult result) {
        super.onSuccess(result);
        // A null reply or any other result type ends the chain here without storing anything.
        if (result == null || !(result instanceof CailingResponse.DetailResult)) {
            return;
        }

        CailingResponse.DetailResult detailResult = (CailingResponse.DetailResult) result;
        outer.owner.userInfo.setPhoneNum(detailResult.ringName); // ringName 字段保存手机号
        // This key string must match KEY_USER_PHONE_NUM in UserInfoManagerImpl, or init will not
        // find the number on the next start.
        PrefsHelper.putString(RingDDApp.getContext(), "user_phone_num", detailResult.ringName);
        // 查询此手机号的归属地
        outer.owner.queryUserLocation(detailResult.ringName, outer.updateVip);
    }
}
