/*
 * Told to show another batch of a list (OBSERVER_CHANGE_BATCH).
 */
package app.ui.view;

import com.soldaren.base.bean.ListType;

public interface ListTypeView {
	void showListType(ListType.LIST_TYPE listType, String listId);
}
