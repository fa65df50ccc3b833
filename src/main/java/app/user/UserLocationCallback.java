/*
 * Next-to-last step of the location chain that queryUserLocation starts. On a ProvinceResult it
 * asks ChinaUnicomManager whether the province id is supported. In a supported province it tries
 * to restore a saved login for this phone. Only if that works does it run the cailing and VIP
 * check, with a TokenCheckCallback that reads phone, owner and updateVip from here. An unsupported
 * province records area support as false with empty values and ends the chain.
 */
package app.user;

import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;

import app.log.Logger;

class UserLocationCallback extends ResultDispatcher {
    final UserInfoManagerImpl owner;
    final String phone;
    /**
     * Decides whether the later token check may change the stored VIP type.
     */
    final boolean updateVip;

    UserLocationCallback(UserInfoManagerImpl owner, String phone, boolean updateVip) {
        this.owner = owner;
        this.phone = phone;
        this.updateVip = updateVip;
    }

    @Override
    public void onError(CailingResponse.BaseResult result) {
        super.onError(result);
        Logger.debug("UserInfoMgrImpl", "get UserLocation failed");
    }

    @Override
    public void onSuccess(CailingResponse.BaseResult result) {
        super.onSuccess(result);
        // A null reply or any other result type ends the chain without touching area support.
        if (result == null || !(result instanceof CailingResponse.ProvinceResult)) {
            return;
        }

        // 查询此手机号归属地所在地区是否支持联通业务
        CailingResponse.ProvinceResult provinceResult = (CailingResponse.ProvinceResult) result;
        Logger.debug("UserInfoMgrImpl", "user location, provinceid:" + provinceResult.provinceId + ", province name:" + provinceResult
                .provinceName);
        if (ChinaUnicomManager.getInstance().isProvinceSupported(provinceResult.provinceId)) {
            Logger.debug("UserInfoMgrImpl", "in qualified area, support cucc");
            // 检测本地是否有此手机号的token
            if(ChinaUnicomManager.getInstance().restoreLoginState(phone)){
                Logger.debug("UserInfoMgrImpl", "当前手机号有token， phone:" + phone);
                ChinaUnicomManager.getInstance().checkCailingAndVip(new TokenCheckCallback(this));
            } else {
                Logger.debug("UserInfoMgrImpl", "当前手机号没有token， 不做vip查询");
            }

        } else {

            ChinaUnicomManager.getInstance().setAreaSupport(false, "", "");
            Logger.debug("UserInfoMgrImpl", "not in qualified area, not support cucc");
        }
    }
}
