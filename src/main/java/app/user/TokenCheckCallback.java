/*
 * Handles the reply to the combined cailing and VIP check that UserLocationCallback starts once a
 * saved login for the phone was restored. On a CuccResult it maps the free flag to VIP type 3 when
 * set and 0 when not. The owner applies that type only if updateVip is true. Codes 40307 and 40308
 * can arrive either as the error code or as the free status code inside a successful reply. Both
 * make it save an empty login value for the phone, and the log marks that case as an invalid
 * token.
 */
package app.user;

import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;

import app.log.Logger;

class TokenCheckCallback extends ResultDispatcher {
    /**
     * Supplies the phone, owner and updateVip flag carried from the location step.
     */
    final UserLocationCallback outer;

    TokenCheckCallback(UserLocationCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onError(CailingResponse.BaseResult result) {
        // The empty login value is saved before the base handler runs.
        if (result.getCode().equals("40307") || result.getCode().equals("40308")) {
            Logger.debug("UserInfoMgrImpl", "token 失效");
            ChinaUnicomManager.getInstance().saveLoginInfo(outer.phone, "");
        }
        super.onError(result);
    }

    @Override
    public void onSuccess(CailingResponse.BaseResult result) {
        super.onSuccess(result);
        // Other result types are ignored, so the VIP type stays as it was.
        if (result instanceof CailingResponse.CuccResult) {
            CailingResponse.CuccResult cuccResult = (CailingResponse.CuccResult) result;
            if (cuccResult.isFreeFlagSet()) {
                Logger.debug("UserInfoMgrImpl", "联通vip 开通状态");
                if (outer.updateVip) {
                    outer.owner.updateVipType(3);
                }
            } else {
                Logger.debug("UserInfoMgrImpl", "联通vip 未开通");
                if (outer.updateVip) {
                    outer.owner.updateVipType(0);
                }
            }
            // A success reply can still carry one of the two codes in freeStatus; the VIP type set
            // above is kept, but the saved login value for the phone is emptied.
            if (cuccResult.freeStatus.getCode().equals("40307") || cuccResult.freeStatus.getCode().equals("40308")) {
                Logger.debug("UserInfoMgrImpl", "token 失效");
                ChinaUnicomManager.getInstance().saveLoginInfo(outer.phone, "");
            }
        }
    }
}
