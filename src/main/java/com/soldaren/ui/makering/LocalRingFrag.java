/*
 * Declares an empty support-library fragment with only a no-argument constructor.
 */
package com.soldaren.ui.makering;

import android.support.v4.app.Fragment;

public class LocalRingFrag extends Fragment {
	public LocalRingFrag(){
        
    }
}
