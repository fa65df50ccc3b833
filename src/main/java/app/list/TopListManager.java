/*
 * Contract for a list that refreshes, loads and returns top-list entries.
 */
package app.list;

import com.soldaren.base.bean.TopListData;

import app.ui.base.BaseList;

import java.util.ArrayList;

public interface TopListManager extends BaseList {
	void refresh();

	ArrayList<TopListData> getTopList();

	boolean isLoading();


}
