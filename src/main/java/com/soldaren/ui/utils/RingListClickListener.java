/*
 * Keeps a DDList set through setList, for subclasses that handle item clicks.
 */
package com.soldaren.ui.utils;

import android.widget.AdapterView;

import com.soldaren.base.bean.DDList;

public abstract class RingListClickListener implements AdapterView.OnItemClickListener {
    protected DDList list;

    public void setList(DDList list) {
        this.list = list;
    }
}
