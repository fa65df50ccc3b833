/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). Native ad events.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
