/*
 * The ViewHolder idiom for list rows: the children of a row found by id are kept in a SparseArray
 * held as the row view's tag, so a recycled row finds each child once. find, findView and get are
 * the same lookup under the names the adapters use; the result has the type the caller assigns it to.
 */
package com.soldaren.ui.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	public static <T extends View> T find(View view, int id) {
		return get(view, id);
	}

	public static <T extends View> T findView(View view, int id) {
		return get(view, id);
	}
}
