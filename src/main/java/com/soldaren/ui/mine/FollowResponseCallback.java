/*
 * Handles the server reply to a follow request sent by FollowClickListener. A "success" result
 * hides the follow button, shows the name view and adds the uploader to the session's followings,
 * so later binds keep the button hidden. Any other result shows the server's message.
 */
package com.soldaren.ui.mine;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldaren.base.bean.HttpJsonRes;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;
import lib.core.module.manager.UserManager;

class FollowResponseCallback implements HttpRequestHelper.RawResultCallback{
    final FollowClickListener clickListener;
    final View followButton;

    FollowResponseCallback(FollowClickListener clickListener, View followButton) {
        this.clickListener = clickListener;
        this.followButton = followButton;
    }

    @Override
    public void onSuccess(String result) {
        try {
            Gson gson = new Gson();
            HttpJsonRes jsonRes = gson.fromJson(result, HttpJsonRes.class);

            if (jsonRes != null && "success".equals(jsonRes.getResult())) {
                ToastUtils.show("关注成功");
                followButton.setVisibility(View.GONE);
                clickListener.artistView.setVisibility(View.VISIBLE);

                UserManager.getSession().addFollowing(clickListener.ringData.uid);
            }else if (jsonRes != null) {
                ToastUtils.show(jsonRes.getMsg());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Cleared after either branch and after a caught parse error, so the button can be tapped
        // again.
        clickListener.following = false;
    }

    @Override
    public void onFailure(String requestUrl, String msg) {
        // A failed request only re-enables the button and shows a toast; the views stay as they
        // were.
        clickListener.following = false;
        ToastUtils.show("关注失败");
    }
}
