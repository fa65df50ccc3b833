/*
 * First step of the chain used when no phone number is known. On a KeyResult it passes the key to
 * requestUserMobile with a PhoneNumCallback built on itself, and that callback later reads owner
 * and updateVip from here. Errors are only logged, and other result types stop the chain silently.
 */
package app.user;

import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;

import app.log.Logger;

class UniKeyCallback extends ResultDispatcher {
    final UserInfoManagerImpl owner;
    /**
     * Carried unchanged to PhoneNumCallback and on through the location chain; when the chain
     * starts from init's logged-out branch this is false.
     */
    final boolean updateVip;

    UniKeyCallback(UserInfoManagerImpl owner, boolean updateVip) {
        this.owner = owner;
        this.updateVip = updateVip;
    }

    @Override
    public void onError(CailingResponse.BaseResult result) {
        super.onError(result);
        Logger.warn("UserInfoMgrImpl", "get uniKey failed");
    }

    @Override
    public void onSuccess(CailingResponse.BaseResult result) {
        super.onSuccess(result);
        if (result == null || !(result instanceof CailingResponse.KeyResult)) {
            return;
        }

        CailingResponse.KeyResult keyResult = (CailingResponse.KeyResult) result;
        ChinaUnicomManager.getInstance().requestUserMobile(keyResult.key, new PhoneNumCallback
                (this));
    }
}
