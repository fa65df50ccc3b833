/*
 * Contract for an ad that exposes an Android View to embed and a destroy method to release it.
 */
package com.melnodex.mobads;

import android.view.View;

public interface IAdView {

    View getAdView();

    void destroy();

}
