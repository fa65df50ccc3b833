/*
 * Handles a tap on a row's follow button. It ignores taps while a request is in flight or when the
 * user is not logged in, otherwise sends a follow request for the ring's uploader and logs the
 * tap; FollowResponseCallback clears the flag and updates the views.
 */
package com.soldaren.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.widget.ToastUtils;
import lib.core.module.manager.UserManager;

class FollowClickListener implements View.OnClickListener{
    boolean following;
    final FavoriteRingListAdapter adapter;
    final RingData ringData;
    final TextView artistView;

    FollowClickListener(FavoriteRingListAdapter adapter, RingData ringData, TextView artistView) {
        this.adapter = adapter;
        this.ringData = ringData;
        this.artistView = artistView;
    }

    @Override
    public void onClick(View v) {
        if (following){
            return;
        }
        if (!UserManager.getSession().isLogin()){
            ToastUtils.show("请先登录");
            return;
        }

        // Set before sending so repeated taps do not send duplicate requests; only
        // FollowResponseCallback clears it.
        following = true;

        HttpRequestHelper.sendRequest("follow", "&tuid=" + ringData.uid, new FollowResponseCallback(this, v));

        // 统计用户点击操作
        String para2 = "&from=" + adapter.getRingList().getListId() + "&listType=" + adapter.getRingList().getListType() + "&tuid=" + ringData.uid;
        OrderRecorder.logUserRingAction(ringData.rid, 19, para2);
    }
}
