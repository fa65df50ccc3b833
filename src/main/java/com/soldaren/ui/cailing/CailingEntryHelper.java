package com.soldaren.ui.cailing;

import android.content.Context;
import android.view.View;

import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;

/**
 * 电信用户点了一首不在电信彩铃库中的铃声（ctVip 既不是 1 包月铃声，也不是 2 DIY 铃声）的彩铃按钮：
 * 这首铃声没有电信的铃音 id，不能订购或 DIY，只提示用户。
 */
public class CailingEntryHelper {
	private static final String TAG = "CailingEntryHelper";

	private final Context context;

	private CailingEntryHelper(Context context) {
		this.context = context;
	}

	public static CailingEntryHelper create(Context context) {
		return new CailingEntryHelper(context);
	}

	public void show(View anchor, RingData data, String listId, ListType.LIST_TYPE listType) {
		Logger.d(TAG, "show, rid:" + data.rid + ", ctVip:" + data.ctVip + ", listId:" + listId + ", listType:" + listType);
		ToastUtils.showToast("这首铃声暂时不能设为电信彩铃");
	}
}
