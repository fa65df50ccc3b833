/*
 * A BaseListAdapter whose data may be cleared (clearData), as the system ring list adapter does.
 */
package com.soldaren.ui.utils;

public abstract class ListContentInfo extends BaseListAdapter {

	/**
	 * 清除列表数据
	 */
	public abstract void clearData(boolean clearLruData);
}
