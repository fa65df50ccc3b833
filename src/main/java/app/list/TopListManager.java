/*
 * Contract for a list that refreshes, loads and returns top-list entries.
 */
package app.list;

import com.soldaren.base.bean.TopListData;

import app.core.module.manager.BaseList;

import java.util.ArrayList;

public interface TopListManager extends BaseList {
	void loadTopLists();

	ArrayList<TopListData> getReadyTopLists();

	boolean isLoaded();


}
