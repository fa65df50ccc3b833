/*
 * Builds a list header that shows one search ad and starts its install when tapped. The
 * constructor inflates the layout and wires up the install button. bind fills in the name,
 * description and icon and stores the item that the click handler reads later, so bind must run
 * before the button can be tapped. setHeaderVisible shows or hides the header, but always keeps it
 * hidden for ad-free users.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AdFreeManager;
import com.soldaren.util.AppInstaller;
import com.soldaren.util.ConfigManager;
import com.umeng.analytics.MobclickAgent;

import app.feedad.SearchAdManager;
import lib.core.module.manager.UserManager;

import java.util.HashMap;

public class SearchAdView {

    private View rootView;
    private RelativeLayout headerLayout;
    private SearchAdManager.SearchAdItem adData;
    private Context context;

    private ImageView adIconView;
    private TextView appNameView;
    private TextView desView;
    private Button installButton;

    public SearchAdView(Context ctx) {
        context = ctx;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the root's layout params are not applied until a list or the
        // caller attaches getRootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.listitem_header_search_ad, null, false);
        headerLayout = rootView.findViewById(R.id.header_layout);
        appNameView = rootView.findViewById(R.id.app_name);
        desView = rootView.findViewById(R.id.des);
        adIconView = rootView.findViewById(R.id.ad_icon);
        installButton = rootView.findViewById(R.id.btn_install);

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // adData is whatever bind last set; a tap before any bind would dereference null
                // here.
                map.put("package", adData.packageName);
                map.put("app", adData.appName);
                AppInstaller.prepareAdCacheDir(adData.packageName, AppInstaller.PopupAdType.search);
                // The config value app_install_mode chooses the path: "market" passes package, URL
                // and app name to openMarketOrDownload, and any other value starts a direct
                // download of downloadUrl.
                if (ConfigManager.getInstance().getString("app_install_mode").equals("market")) {
                    AppInstaller.openMarketOrDownload(adData.packageName, adData.downloadUrl, adData.appName);
                } else {
                    AppInstaller.startAdDownload(adData.downloadUrl, adData.appName);
                }
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "melnodex_app_ad_click", map);
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public void bind(SearchAdManager.SearchAdItem data) {
        adData = data;
        appNameView.setText(adData.appName);
        desView.setText(data.description);
        // Two package names use bundled logos instead of the icon URL from the ad item.
        if (adData.packageName.equals("com.melnodex.child.story")) {
            // 儿童故事
            adIconView.setImageResource(R.drawable.child_story_logo);
        } else if (adData.packageName.equals("com.soldaren.wallpaper")) {
            // 壁纸
            adIconView.setImageResource(R.drawable.wallpaper_logo);
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(adData.icon, adIconView, ImageOptions.getInstance().getMelnodexOptions());
        }
    }

    public void setHeaderVisible(boolean isVisible) {
        // Ad-free status overrides the caller, so isVisible=true still gives GONE for those users.
        if (AdFreeManager.isAdFree()) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
