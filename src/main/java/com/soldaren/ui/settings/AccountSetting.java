/*
 * Hosts the account settings flow in one container. onCreate shows FragAccountSetting; a confirmed
 * destroy request swaps in FragDestroyUser on the back stack, and onBackRequested pops it again.
 * When the account is destroyed, the main activity is started. The back key finishes the activity
 * only when no fragment is on the back stack.
 */
package com.soldaren.ui.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.ColorUtils;

import app.log.Logger;

public class AccountSetting extends BaseFragmentActivity implements FragAccountSetting.LogoutListener, FragDestroyUser.DestroyUserListener {
    private FragAccountSetting accountFragment;
    private static String TAG = "AccountSetting";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        com.jaeger.library.StatusBarUtil.setColor(this, ColorUtils.getColor2(R.color.duoshow_colorPrimary), 0);
        // The navigation bar colour can only be set from API 21 on, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));
        }

        accountFragment = new FragAccountSetting();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_layout, accountFragment);
        // commitAllowingStateLoss lets the replace run even after state was saved; the change is
        // then not restored with the activity.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the destroy page stacked the count is 1, so back only reaches the superclass and
        // pops it. With the settings page alone the count is 0, so finish runs first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug(TAG, "backstack entry count:" + getSupportFragmentManager().getBackStackEntryCount());
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * openMainPage starts the main activity without finishing this one.
     */
    @Override
    public void onAccountDestroyed() {
        openMainPage();
    }

    @Override
    public void onDestroyConfirmed() {
        FragDestroyUser fragDestroyUser = new FragDestroyUser();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_layout, fragDestroyUser);
        // The back-stack entry lets onBackRequested or the back key return to the settings
        // fragment.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackRequested() {
        Logger.debug(TAG, "onDestroyCancel");
        getSupportFragmentManager().popBackStack();
    }

    private void openMainPage() {
        Intent intent = new Intent(this, RingToneMelnodexActivity.class);
        startActivity(intent);
    }
}
