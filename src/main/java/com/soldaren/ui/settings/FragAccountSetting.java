/*
 * Account settings screen that shows the bound phone number and lets the user bind a number, open
 * profile editing, leave, or request account deletion. The shown number is read from UserManager
 * when the view is created. It is refreshed whenever the user-center observer receives
 * setMaxProgress; that observer is registered in onCreateView and removed in onDestroyView. With
 * no bound number, a withdrawal-info request decides whether deletion may proceed. With a bound
 * number, the user must confirm it in a dialog, unless a number was bound during this session.
 * Confirmed deletion is handed to the host through LogoutListener.
 */
package com.soldaren.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldaren.base.bean.WithdrawalInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.cailing.InputPhoneNumDialog2;
import com.soldaren.ui.user.UserInfoEditActivity;
import com.soldaren.util.StringUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.UserCenterListener;

/**
 * 账户设置页面：绑定手机号码、编辑用户信息和注销账号。
 */
public class FragAccountSetting extends Fragment implements View.OnClickListener{
    private static String TAG = "FragAccountSetting";

    private TextView phoneNumText;
    /**
     * Set only by onPhoneBound and held in memory, so a new fragment instance starts unverified.
     */
    private boolean phoneVerified;
    /**
     * Assigned in onAttach only when the host implements LogoutListener; otherwise deletion
     * requests end without any effect.
     */
    private LogoutListener logoutListener;

    /**
     * Only setMaxProgress does anything: it reloads the bound number from UserManager; the other
     * callbacks are ignored.
     */
    private UserCenterListener userObserver = new UserCenterListener() {
        @Override
        public void setProgress(int progress) {

        }

        @Override
        public void setMaxProgress(int max) {
            String phoneNum = UserManager.getInstance().getUserInfo().getBindedPhoneNum();
            // 用户信息发生变化之后，及时更新手机号码
            phoneNumText.setText(StringUtils.isEmpty(phoneNum) ? "尚未绑定手机号" : phoneNum);
        }

        @Override
        public void showError(String error) {

        }

        @Override
        public void onTaskUpdate(int taskId, boolean success, String errMsg, String msg) {

        }

        @Override
        public void onDownloadResult(String path, boolean success) {

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LogoutListener) {
            logoutListener = (LogoutListener) context;
        }
    }

    /**
     * 处理页面上的点击事件
     */
    @Override
    public void onClick(View v) {
        // The bound number is read again on every click, so the branches below follow the current
        // UserManager state, not the displayed text.
        String phoneNum = UserManager.getInstance().getUserInfo().getBindedPhoneNum();
        switch (v.getId()) {
            case R.id.phone_layout:
                // Tapping the phone row does nothing once a number is bound.
                if (StringUtils.isEmpty(phoneNum)) {
                    // 未绑定用户可以绑定手机号码
                    showBindPhoneDialog();
                }
                break;

            case R.id.edit_user_info:
                // 跳转到UserInfoEditActivity
                Intent intent = new Intent(RingDDApp.getAppContext(), UserInfoEditActivity.class);
                startActivity(intent);
                break;
            case R.id.destroy_user:
                if (StringUtils.isEmpty(phoneNum)) {
                    // 未绑定手机号码时先查询余额再决定能否注销
                    destroyAccount();
                } else {
                    if (phoneVerified) {
                        // 本次已验证过手机号码，可以直接注销
                        notifyAccountDestroyed();
                    } else {
                        // 需要提供手机号码进行验证
                        showUnbindDialog(phoneNum);
                    }
                }
                break;
            case R.id.back:
                // getActivity can be null after detach, in which case nothing is finished.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_account_setting, container, false);

        // 注册点击事件
        contentView.findViewById(R.id.phone_layout).setOnClickListener(this);
        contentView.findViewById(R.id.edit_user_info).setOnClickListener(this);
        contentView.findViewById(R.id.destroy_user).setOnClickListener(this);
        contentView.findViewById(R.id.back).setOnClickListener(this);

        phoneNumText = (TextView) contentView.findViewById(R.id.tv_phone_num);

        String phoneNum = UserManager.getInstance().getUserInfo().getBindedPhoneNum();
        // Uses the same placeholder text as userObserver when no number is bound.
        phoneNumText.setText(StringUtils.isEmpty(phoneNum) ? "尚未绑定手机号" : phoneNum);

        // 注册用户中心的观察者
        EventBus.getInstance().addObserver(EventType.OBSERVER_USER_CENTER, userObserver);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal matches the registration in onCreateView, so the observer stops touching
        // phoneNumText once the view is gone.
        EventBus.getInstance().removeObserver(EventType.OBSERVER_USER_CENTER, userObserver);
    }

    private void showBindPhoneDialog() {
        // The callback receives the entered number and marks this session as verified.
        InputPhoneNumDialog2 dialog = new InputPhoneNumDialog2(getActivity(), "", false, phoneNumber -> {
            onPhoneBound(phoneNumber);
        });
        dialog.show();
    }

    /**
     * 用于注销账号的流程，余额不为零时会弹出手机绑定框
     */
    private void destroyAccount() {
        // 首先获取用户的余额
        HttpRequestHelper.requestAsync("getWithdrawalInfo", "&uid=" + UserManager.getInstance().getUserInfo().getUid(), new HttpRequestHelper.RawResultCallback() {
            @Override
            public void onSuccess(String result) {
                // 检测当前类是否位于activity中，否则退出
                if (!isAdded() || isDetached()) {
                    return ;
                }
                // An empty response is ignored and gives the user no feedback; onFailure likewise
                // does nothing.
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                Gson gson = new Gson();
                WithdrawalInfo data = gson.fromJson(result, WithdrawalInfo.class);
                if (data != null && data.data != null) {
                    // Deletion without a bound number is allowed only when total, historyTotal and
                    // duobi are all zero; any nonzero value, e.g. duobi 5, shows a toast and the
                    // bind dialog instead.
                    if (data.data.total == 0 && data.data.historyTotal == 0 && data.data.duobi == 0) {
                        // 没有余额，可以直接注销
                        notifyAccountDestroyed();

                    } else {
                        // 需要绑定了手机号码才能够提供账户注销
                        ToastUtils.showToast("绑定手机号之后才可以注销账号！");
                        // Binding through this dialog sets phoneVerified, which the delete click
                        // uses once UserManager reports a bound number.
                        showBindPhoneDialog();
                    }
                }
            }

            @Override
            public void onFailure(String code, String error) {

            }
        });
    }

    /**
     * 弹出手机号码验证框
     */
    private void showUnbindDialog(String numString) {
        // The bound number is passed to the dialog, and its callback goes to onUnbindConfirmed.
        InputPhoneNumDialog2 dialog = new InputPhoneNumDialog2(getActivity(), numString, (numStr) ->{
            onUnbindConfirmed(numStr);
        });
        dialog.show();
    }

    /**
     * 通知宿主注销账号
     */
    private void notifyAccountDestroyed() {
        if (logoutListener != null) {
            logoutListener.onDestroyConfirmed();
        }
    }

    /**
     * showBindPhoneDialog 调用
     */
    private void onPhoneBound(String phoneNum) {
        // Marks the session as verified and shows the new number at once, before any user-center
        // update arrives.
        phoneVerified = true;
        phoneNumText.setText(phoneNum);
    }

    /**
     * showUnbindDialog 调用
     */
    private void onUnbindConfirmed(String phoneNum) {
        // The number passed back by the dialog is not used; confirmation alone triggers the host
        // callback.
        notifyAccountDestroyed();
    }

    /**
     * 用于通知宿主注销账号
     */
    public interface LogoutListener {
        /**
         * 确认注销账号时回调
         */
        public void onDestroyConfirmed();
    }
}
