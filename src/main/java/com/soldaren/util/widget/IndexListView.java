/*
 * A ListView with the alphabet index: with fast scroll on, its adapter's SectionIndexer sections
 * (letters) show beside the thumb and dragging it jumps from letter to letter.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexListView extends ListView {

	public IndexListView(Context context) {
		super(context);
	}

	public IndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
