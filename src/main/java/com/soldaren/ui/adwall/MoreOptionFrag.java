/*
 * Shows a list of options: feedback, about, clear cache, and, on channels whose name contains a
 * given text, a fourth entry that downloads a package. onCreateView inflates the panels, picks the
 * option count from the channel, and shows the app name with the version minus its last part.
 * Clearing the cache goes through handler messages: the confirm button posts OK, clearCache shows
 * a spinner and cleans on a background thread, and that thread posts DONE back to close the
 * spinner and show a toast. onResume, onPause and setUserVisibleHint report page start and end to
 * analytics only while the page is visible.
 */
package com.soldaren.ui.adwall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.settings.AboutActivity;
import com.soldaren.ui.settings.UserFeedbackActivity;
import com.soldaren.util.DownloadManager;
import com.soldaren.util.DownloadManager2;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import app.log.Logger;

/**
 * 提供其它选项。
 */
public class MoreOptionFrag extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "MoreOptionFrag";

    private OptionsAdapter optionAdapter;
    private ListView optionList;
    /**
     * The adapter's row count. It is 4 when the channel check matches, which adds the download
     * row, and 3 otherwise.
     */
    private int optionCount;

    /**
     * Message codes handled by handler. OK starts clearing; DONE ends it on the handler's thread.
     */
    public static final int MSG_CLEAR_CACHE_OK = 200;
    public static final int MSG_CLEAR_CACHE_DONE = 206;

    private LinearLayout entrancePanel;
    private LinearLayout feedbackPanel;
    private RelativeLayout aboutPanel;

    /**
     * Set only to entrancePanel in this class; onItemClick acts only while it equals
     * entrancePanel.
     */
    private View currentPanel;

    /**
     * switchPanel changes visibility only for the entrance and about cases; the other values leave
     * the panels unchanged.
     */
    private enum Panel{
        PANEL_ENTRANCE, // 入口选项
        PANEL_MELNODEX_FAMILY,
        PANEL_USER_FEEDBACK, // 用户反馈
        PANEL_ABOUT_INFO, // 关于
        PANEL_LOADING_MELNODEX_FAMILY,
        PANEL_MELNODEX_FAMILY_LOAD_FAILED
    }

    private ProgressDialog progressDialog;

    /**
     * Records whether a page start was reported, so onPause reports the end only once for each
     * start.
     */
    private boolean resumed = false;

    /**
     * Built with the no-argument Handler, so messages run on the looper of the thread that creates
     * the fragment. The background thread's DONE message therefore touches the dialog and toast on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage ( Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_CACHE_OK:
                    Logger.debug(TAG, "MESSAGE_OK_CLEAR_CACHE Received.");
                    // Reached only after the positive button in the confirm dialog sends
                    // MSG_CLEAR_CACHE_OK.
                    clearCache();
                    break;
                case MSG_CLEAR_CACHE_DONE:
                    Logger.debug(TAG, "MESSAGE_FINISH_CLEAR_CACHE");
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    Toast.makeText(getActivity(), R.string.clean_cache_suc, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void clearCache() {
        // A spinner that cannot be cancelled stays up until the DONE message cancels it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.cleaning_cache));
        progressDialog.setCancelable(false);
        progressDialog.show();

        //清除缓存的文档需要在线程中进行
        new Thread() {

            public void run() {
                // Runs off the UI thread, so the cleanup does not block the screen.
                DownloadManager.getInstance(getContext()).cleanUnusedRings();

                handler.sendEmptyMessage(MSG_CLEAR_CACHE_DONE);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public @Nullable View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View more_options = inflater.inflate(R.layout.more_options, container, false);

        String v = "";
        entrancePanel = (LinearLayout) more_options.findViewById( R.id.more_options_entrance_panel );
        feedbackPanel = (LinearLayout) more_options.findViewById( R.id.user_feedback_panel );
        aboutPanel = (RelativeLayout) more_options.findViewById( R.id.about_info_panel );
        // Decides whether the fourth row exists; onItemClick's case 3 is reachable only when the
        // count is 4.
        if (PhoneUtils.getChannel().contains("anzhi")) {
            optionCount = 4;
        }
        else {
            optionCount = 3;
        }


        try {
            PackageManager pm=getActivity().getPackageManager();
            PackageInfo pinfo;
            pinfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            v = pinfo.versionName;

            // Drops the last dot-separated part. For example, "3.2.1" gives lastIndexOf 3, and
            // substring(0, 3) gives "3.2". If the package lookup throws, v stays "" and the title
            // is the app name followed by a space.
            int n = v.lastIndexOf('.');
            v = v.substring(0,n);   //去掉版本号的3级数字
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView title_app_name = (TextView)more_options.findViewById(R.id.about_app_name);
        if (title_app_name!=null)
            title_app_name.setText(getResources().getText(com.soldaren.duoshow.R.string.app_name)+" "+v);
        currentPanel = entrancePanel;

        optionList = (ListView) more_options.findViewById(R.id.more_options_list);
        optionAdapter = new OptionsAdapter(getContext());
        optionList.setAdapter(optionAdapter);
        optionList.setOnItemClickListener( this );

        TextView app_intro = (TextView)more_options.findViewById(R.id.about_app_intro);
        String intro = getResources().getString(R.string.app_intro1)+"\n"+getResources().getString(R.string.app_intro2)
                +"\n"+getResources().getString(R.string.app_intro3)+"\n"+getResources().getString(R.string.app_intro4)
                +"\n"+getResources().getString(R.string.app_intro5);
        app_intro.setText(intro);

        return more_options;
    }

    /**
     * Only two cases change anything: the entrance case shows entrancePanel, and the about case
     * shows aboutPanel. Both hide the feedback panel.
     */
    private void switchPanel(Panel panel) {
        switch (panel) {
            case PANEL_ENTRANCE:
                feedbackPanel.setVisibility(View.INVISIBLE);
                aboutPanel.setVisibility(View.INVISIBLE);
                entrancePanel.setVisibility(View.VISIBLE);
                break;
            case PANEL_ABOUT_INFO:
                entrancePanel.setVisibility(View.INVISIBLE);
                feedbackPanel.setVisibility(View.INVISIBLE);
                aboutPanel.setVisibility(View.VISIBLE);

                break;

            case PANEL_MELNODEX_FAMILY:
            case PANEL_MELNODEX_FAMILY_LOAD_FAILED:
            case PANEL_LOADING_MELNODEX_FAMILY:
            case PANEL_USER_FEEDBACK:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions here must match the order in which OptionsAdapter.getView fills rows 0 to
        // 3.
        if (currentPanel == entrancePanel) {
            switch (position) {
                case 0: {
                    Logger.debug(TAG, "enter User-Feedback panel.");
                    Intent intent = new Intent(RingDDApp.getAppContext(), UserFeedbackActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }

                case 1: {
                    Intent intent = new Intent(RingDDApp.getAppContext(), AboutActivity.class);
                    startActivity(intent);
                    break;
                }
                case 2: // 清除缓存
                    // The dialog only confirms. The work starts through MSG_CLEAR_CACHE_OK, so
                    // clearCache runs from the handler rather than inside the click callback.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.hint)
                            .setMessage(R.string.clean_cache_confirm)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            handler.sendEmptyMessage(MSG_CLEAR_CACHE_OK);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                        }
                                    }).show();

                    break;
                case 3: {
                    // An online config value overrides the built-in address; a missing or empty
                    // value falls back to it.
                    String downloadUrl = OnlineConfigAgent.getInstance().getConfigParams(getContext(),
                            "anzhi_down_url");
                    if (TextUtils.isEmpty(downloadUrl)) {
                        downloadUrl = "http://m.anzhi.com/redirect.php?do=dlapk&puid=1140";
                    }
                    DownloadManager2.getInstance(getContext()).download(downloadUrl,
                            "安智市场", DownloadManager2.DownloadMode.immediatelly, false);
                    ToastUtils.show("正在为您下载安智市场");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) {
            resumed = false;
            MobclickAgent.onPageEnd(TAG);
            Logger.debug("visible", "MoreOptionFrag invisible");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In a pager, fragments that are resumed but not the visible page skip the page-start
        // report.
        if (getUserVisibleHint()) {
            resumed = true;
            MobclickAgent.onPageStart(TAG);
            Logger.debug("visible", "MoreOptionFrag visible");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else {
            onPause();
        }
    }

    /**
     * Builds the option rows; the row count comes from optionCount, fixed in onCreateView.
     */
    private class OptionsAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return optionCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; otherwise the recycled row is
            // refilled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.more_options_list_item,parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.option_title);
            TextView des = (TextView) convertView.findViewById(R.id.option_des);
            ImageView img = (ImageView) convertView.findViewById(R.id.icon);
            switch (position) {
                case 0:
                    title.setText(R.string.more_options_feedback);
                    break;
                case 1:
                    title.setText(R.string.more_options_help_about);
                    break;
                case 2:
                    title.setText(R.string.more_options_clear_cache);
                    break;
                case 3: {
                    // Only the fourth row makes its description and icon visible and sets a
                    // description text.
                    des.setVisibility(View.VISIBLE);
                    img.setVisibility(View.VISIBLE);
                    title.setText("安智市场");
                    des.setText("中国最大的安卓手机应用市场");
                    break;
                }
            }
            return convertView;
        }

        private OptionsAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
    }
}
