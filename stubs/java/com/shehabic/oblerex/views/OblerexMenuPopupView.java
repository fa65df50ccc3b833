/*
 * Stand-in for the popup menu view of Droppy under the renamed package the app imports: it is
 * Droppy's own DroppyMenuPopupView (served by the com.shehabic.droppy:Droppy AAR) under this name.
 */
package com.shehabic.oblerex.views;

import android.content.Context;
import android.util.AttributeSet;

import com.shehabic.droppy.views.DroppyMenuPopupView;

public class OblerexMenuPopupView extends DroppyMenuPopupView {

    public OblerexMenuPopupView(Context context) {
        super(context);
    }

    public OblerexMenuPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
