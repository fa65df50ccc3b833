/*
 * Shows the user's membership screen: a fixed list of membership perks, the current ringback tone,
 * a cost hint, and buttons for managing tones, opening membership and logging out. Opening
 * membership starts from the saved phone number and picks a flow by that number's carrier. Each
 * flow chains asynchronous carrier queries whose results lead to one of four outcomes: marking the
 * user as a member, offering an order dialog, offering a ringback-service dialog, or asking for
 * the phone number again. Results are saved through UserManager and broadcast on EventBus under
 * two event types, and this screen registers its own observers for those same types. Its VIP
 * observer re-runs refreshVipState. The one progress dialog is shared state, and it is shown and
 * dismissed only through runnables posted to a Handler.
 */
package com.soldaren.ui.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.cailing.CailingManageActivity;
import com.soldaren.ui.cailing.InputPhoneNumDialog;
import com.soldaren.ui.cailing.OpenMemberDialog;
import com.soldaren.ui.cailing.OpenVipDialog;
import com.soldaren.ui.settings.ChangeSkinActivity;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.UmengShareHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.cailing.CailingManager;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.cmcc.ChinaMobileWebManager;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.UserCenterListener;
import app.ui.view.VipListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is both the screen and the click listener for the back, manage, open-membership and
 * logout views; onClick tells them apart by view id.
 */
public class UserCenterActivity extends SlidingActivity implements View.OnClickListener {
    private static final int DEFAULT_VALUE = 1;
    private Button changePhoneButton;
    private ImageView iconView;
    private TextView hintView;
    private TextView subtitleView;
    private TextView titleView;
    private TextView cailingNameView;
    private RelativeLayout openVipLayout;
    private LinearLayout contentLayout;
    private View headerView;
    /**
     * Carrier of the phone number in the current open-membership flow. openVip and showLoginDialog
     * set it before dispatching, and updateVipState and both dialog helpers read it.
     * updateVipState calls equals on it, so it must be set first.
     */
    private PhoneUtils.Carrier phoneType;
    private ListView rightList;
    /**
     * One map per perk row, with keys icon, title, description and arrow. It is built once in
     * onCreate, and the map order fixes which row gets which button behaviour in the adapter.
     */
    private ArrayList<Map<String, Object>> rightsItems;
    private ImageView avatarView;
    private TextView costHintView;

    private final String logTag = "UserCenterActivity";

    /**
     * Created in onCreate on the main thread, so the runnables posted by showProgress and
     * dismissProgress run on the UI thread in the order they were posted. Neither helper may be
     * called before onCreate.
     */
    private Handler handler;
    /**
     * Null means no dialog is tracked. It is read and written only inside runnables posted to
     * handler.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Binds rightsItems to list rows. Text comes from each map, and the button depends only on the
     * row position: rows 0 and 2 get actions, rows 1 and 3 hide the button.
     */
    private class VipRightsAdapter extends BaseAdapter {
        public VipRightsAdapter() {
        }

        @Override
        public int getCount() {
            // Reads rightsItems directly, so onCreate must assign it before setting the adapter.
            return rightsItems.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = LayoutInflater.from(UserCenterActivity.this)
                        .inflate(R.layout.listitem_vip_rights, parent, false);
            }

            Map<String, Object> item = rightsItems.get(position);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView description = (TextView) convertView.findViewById(R.id.description);
            Button actionView = (Button) convertView.findViewById(R.id.btn_action);

            if (title.getTag() == null) {
                title.setTag(title.getTextColors());
            }
            title.setTextColor((ColorStateList) title.getTag());
            // Rows 1 and 3 hide the button, and a recycled view may arrive hidden, so every bind
            // makes it visible again before the position checks.
            actionView.setVisibility(View.VISIBLE);

            iconView.setImageResource((Integer) item.get("icon"));
            title.setText((String) item.get("title"));
            description.setText((String) item.get("description"));

            // Row 0 is the free-tone perk. Members open a tone list for their SIM's carrier;
            // everyone else goes into the open-membership flow.
            if(position == 0) {
                title.setTextColor(getResources().getColor(R.color.text_orange));
                // The listener is replaced on every bind of rows 0 and 2, so a recycled view never
                // keeps another row's action. Rows 1 and 3 keep a stale listener, but their button
                // is INVISIBLE and so gets no touches.
                actionView.setText("换一首");
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInstance().isVip()) {
                            Intent intent = new Intent(RingDDApp.getContext(), RingListActivity.class);
                            // The list id comes from the device SIM's carrier (getLocalCarrier),
                            // not from the saved phone number. For example, a cu SIM gives "26". A
                            // carrier outside the three cases leaves the id empty.
                            String list_id = "";
                            PhoneUtils.Carrier carrier = PhoneUtils.getLocalCarrier();
                            switch (carrier) {
                                case cm:
                                    list_id = "20";
                                    break;
                                case cu:
                                    list_id = "26";
                                    break;
                                case ct:
                                    list_id = "21";
                                    break;
                            }
                            intent.putExtra("list_id", list_id);
                            intent.putExtra("title", "VIP彩铃");
                            startActivity(intent);
                        } else {
                            openVip();
                        }
                    }
                });
            } else if(position == 1) {
                actionView.setVisibility(View.INVISIBLE);
            } else if(position == 2) {
                actionView.setText("来一张");
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInstance().isVip()) {
                            Intent it = new Intent(UserCenterActivity.this, ChangeSkinActivity.class);
                            startActivity(it);
                        } else {
                            openVip();
                        }
                    }
                });
            } else {
                actionView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return rightsItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions, which is enough because the list is fixed and never
            // reordered.
            return position;
        }

    }

    public UserCenterActivity() {

    }

    @Override
    public void exitPage() {
        // Called by SlidingActivity when the page is slid away. It closes the activity the same
        // way as the back button.
        finish();
    }

    @Override
    public void onSlideClose() {
    }

    /**
     * Creates and shows a dialog only when none is tracked, so a second call while one is up keeps
     * the first message. If the activity is finishing, the dialog is still stored but not shown,
     * and a later dismissProgress clears it.
     */
    void showProgress(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(UserCenterActivity.this);
                    progressDialog.setMessage(message);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(true);
                    if (!isFinishing()) {
                        progressDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Posted through the same handler as showProgress, so a dismiss that follows a show in code
     * runs after that show. Clearing the field afterwards lets the next showProgress create a new
     * dialog.
     */
    void dismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_manage_cailing:
                // The manage-tone path is chosen by the carrier of the saved phone number. For cm,
                // any playing audio in PlayerService is paused before the web tone manager opens;
                // other carriers open CailingManageActivity.
                if (PhoneUtils.getCarrier(UserManager.getInstance().getUserInfo().getPhoneNum()).equals(PhoneUtils.Carrier.cm)) {
                    final PlayerService service = PlayerManager.getInstance().getService();
                    if (service != null && service.isPlaying()) {
                        service.pause();
                    }
                    ChinaMobileWebManager.getInstance().openRingbackManager();
                } else {
                    startActivity(new Intent(this, CailingManageActivity.class));
                }
                break;
            case R.id.open_vip:
                openVip();
                break;
            case R.id.user_logout:
                // The confirmation text warns about losing membership perks only when the user is
                // a VIP.
                String message = "";
                if(UserManager.getInstance().isVip()) {
                    message = "退出登录后将不再享受VIP特权，确定退出登录吗？";
                } else {
                    message = "确定退出当前账号吗？";
                }
                new MessageDialog.AlertDialogBuilder(this)
                        .setMessage(message)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // logout saves the logged-out state and broadcasts it before the
                                // dialog closes and the activity finishes.
                                logout();
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Tints the status bar with the screen's green background color. The last argument, 0, is
        // the alpha.
        StatusBarUtil.setColor(this, ColorUtils.getColor(R.color.bkg_green), 0);

        handler = new Handler();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_manage_cailing).setOnClickListener(this);
        rightList = (ListView) findViewById(R.id.right_list);
        openVipLayout = (RelativeLayout) findViewById(R.id.open_vip);
        openVipLayout.setOnClickListener(this);
        costHintView = (TextView) findViewById(R.id.cost_hint);

        // Must come before setAdapter, because the adapter's getCount reads rightsItems.
        rightsItems = buildVipRights();
        rightList.setAdapter(new VipRightsAdapter());

        titleView = (TextView) findViewById(R.id.title);
        cailingNameView = (TextView) findViewById(R.id.cailing_name);
        // Stores the label's default colors in its tag. refreshVipState paints the label orange
        // for non-members and restores these colors from the tag when the user becomes a member.
        cailingNameView.setTag(cailingNameView.getTextColors());
        changePhoneButton = (Button)findViewById(R.id.btn_change_phone);

        findViewById(R.id.user_logout).setOnClickListener(this);

        // The monthly cost hint follows the SIM's carrier: cu gets the five-yuan string, and cm
        // and ct share the six-yuan string. Any other carrier only logs a warning, so the layout's
        // own text stays.
        PhoneUtils.Carrier carrier = PhoneUtils.getLocalCarrier();
        switch (carrier) {
            case cu:
                costHintView.setText(R.string.five_yuan_per_month);
                break;
            case cm:
                costHintView.setText(R.string.six_yuan_per_month);
                break;
            case ct:
                costHintView.setText(R.string.six_yuan_per_month);
                break;
            default:
                Logger.w(logTag, "unknown service type ");
        }

        // Paints the initial state from UserManager before the observers are registered. Later
        // changes arrive through vipObserver and userCenterObserver.
        refreshVipState();

        // These two registrations are undone in onDestroy with the same event types and observer
        // instances.
        EventBus.getInstance().registerObserver(EventType.OBSERVER_VIP, vipObserver);
        EventBus.getInstance().registerObserver(EventType.OBSERVER_USER_CENTER, userCenterObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregisterObserver(EventType.OBSERVER_VIP, vipObserver);
        EventBus.getInstance().unregisterObserver(EventType.OBSERVER_USER_CENTER, userCenterObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the four perk rows in a fixed order. Positions 0 to 3 are what the adapter uses to
     * choose each row's button, so reordering these entries moves the actions.
     */
    private ArrayList<Map<String,Object>> buildVipRights() {
        ArrayList<Map<String,Object>> result = new ArrayList<>();

        Map<String, Object> item = new HashMap<>();
        item.put("icon", R.drawable.vip_free);
        item.put("title", "20万首彩铃免费换");
        item.put("description", "换彩铃不用花钱啦");
        item.put("arrow", R.drawable.arraw_right);

        result.add(item);

        item = new HashMap<>();
        item.put("icon", R.drawable.vip_noad);
        item.put("title", "永久去除应用内广告");
        item.put("description", "无广告，真干净");
        item.put("arrow", R.drawable.arraw_right);

        result.add(item);

        item = new HashMap<>();
        item.put("icon", R.drawable.vip_personal);
        item.put("title", "私人定制炫酷启动画面");
        item.put("description", "小清新、文艺范、女汉子...");
        item.put("arrow", R.drawable.arraw_right);

        result.add(item);

        item = new HashMap<>();
        item.put("icon", R.drawable.vip_service);
        item.put("title", "客服MM一对一为您服务");
        item.put("description", "客服QQ：123456789");
        item.put("arrow", R.drawable.arraw_right);

        result.add(item);

        return result;
    }

    /**
     * Repaints the title, tone label, change-phone button and open-membership panel from
     * UserManager's VIP flag. Members also start an asynchronous query for the current tone, and
     * its callback overwrites the placeholder text with "name-artist" or a failure message.
     */
    private void refreshVipState() {
        if (UserManager.getInstance().isVip()) {
            titleView.setText("我的VIP特权");
            cailingNameView.setText("正在查询彩铃...");
            cailingNameView.setTextColor((ColorStateList) cailingNameView.getTag());
            changePhoneButton.setVisibility(View.VISIBLE);

            CailingManager.Callback queryCallback = new CailingManager.Callback() {
                @Override
                public void onSuccess(CailingManager.RingInfo info) {
                    cailingNameView.setText(info.name + "-" + info.artist);
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    cailingNameView.setText("当前彩铃查询失败");
                }
            };

            // The tone query uses the SIM's carrier, not the carrier of the saved phone number.
            PhoneUtils.Carrier cr = PhoneUtils.getLocalCarrier();

            CailingManager.queryCailing(cr, queryCallback);

            openVipLayout.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText("开通VIP会员");
            cailingNameView.setText("尚未设置，开通VIP可设置彩铃");
            cailingNameView.setTextColor(getResources().getColor(R.color.text_orange));
            changePhoneButton.setVisibility(View.GONE);
            openVipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a saved phone number, phoneType is set from it and the carrier flow starts. With an
     * empty number, the phone-number dialog opens with no prefill, and its callback then enters
     * the same dispatch.
     */
    private void openVip() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (!StringUtils.isEmpty(userInfo.getPhoneNum())) {
            phoneType = PhoneUtils.getCarrier(userInfo.getPhoneNum());
            dispatchByCarrier(userInfo.getPhoneNum());
        } else {
            showLoginDialog("");
        }
    }

    /**
     * Chooses the flow by the number's carrier. A cu number needs a stored login token, and
     * without one the user is asked for the number again with it prefilled. A cm number goes to
     * queryMobileVip and a ct number to queryTelecomCailing. Any other carrier is only logged, and
     * no dialog appears.
     */
    private void dispatchByCarrier(String phoneNum) {
        PhoneUtils.Carrier carrier = PhoneUtils.getCarrier(phoneNum);
        switch (carrier) {
            case cu:
                if (ChinaUnicomManager.getInstance().restoreLoginState(phoneNum)) {
                    Logger.i(logTag, "当前手机号有token， phone:" + phoneNum);
                    checkUnicomLocation(phoneNum);
                } else {
                    showLoginDialog(phoneNum);
                }
                break;
            case cm:
                queryMobileVip(phoneNum);
                break;
            case ct:
                queryTelecomCailing(phoneNum);
                break;
            default:
                Logger.e(logTag, "unknown phone type");
        }
    }

    /**
     * Works from the saved UserInfo in three cases. If the user is not logged in or has no number,
     * it asks for one. If the web manager is ready, it shows a toast for members or refreshes the
     * session for others. Otherwise it runs an order query under a progress dialog and stores the
     * outcome.
     */
    private void queryMobileVip(final String phoneNum) {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // 检查用户状态
        if(!UserManager.getInstance().isLogin() ||
                TextUtils.isEmpty(userInfo.getPhoneNum())) {
            // 不处于登陆状态，就要求用户登陆
            showLoginDialog("");
            return;
        } else if(ChinaMobileWebManager.getInstance().isReady()) {
            // 已经登陆
            if(userInfo.isVip()) {
                ToastUtils.show("当前手机号已经是多多VIP会员啦");
            } else {
                refreshVipInfo();
            }
        } else {
            // 查询用户信息
            showProgress("正在查询用户信息...");
            ChinaMobileWebManager.getInstance().startCailingOrder(
                    new ResultDispatcher() {
                        @Override
                        public void onFailure(CailingResponse.BaseResult result) {
                            // 查询失败，按非VIP处理
                            ToastUtils.show("检查用户信息失败");
                            dismissProgress();
                            userInfo.setVipType(0);
                            UserManager.getInstance().saveUserInfo(userInfo);
                            EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
                                @Override
                                public void onNotify() {
                                    listener.onVipStateChanged(0);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(CailingResponse.BaseResult result) {
                            dismissProgress();

                            // Only a ResultPair is handled. Any other result type only dismisses
                            // the progress dialog and changes nothing else.
                            if (result instanceof CailingResponse.ResultPair) {
                                CailingResponse.ResultPair pr = (CailingResponse.ResultPair) result;
                                if (pr.second.isSuccess()) {
                                    // 已经开通 vip 业务
                                    userInfo.setVipType(1);
                                    // 更新当前页面信息
                                    EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
                                        @Override
                                        public void onNotify() {
                                            listener.onVipStateChanged(1);
                                        }
                                    });
                                } else {
                                    userInfo.setVipType(0);
                                    EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
                                        @Override
                                        public void onNotify() {
                                            listener.onVipStateChanged(0);
                                        }
                                    });

                                    // A non-member also gets a session refresh after the VIP
                                    // broadcast.
                                    refreshVipInfo();
                                }

                                if (pr.first.isSuccess()) {
                                    userInfo.setCailingType(1);
                                } else {
                                    userInfo.setCailingType(0);
                                }

                                userInfo.setLoginType(1);

                                UserManager.getInstance().saveUserInfo(userInfo);

                                EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
                                    @Override
                                    public void onNotify() {
                                        // This broadcast goes out after the save, so
                                        // UserCenterListener observers read the updated UserInfo.
                                        // This screen's own onLogin does nothing.
                                        listener.onLogin(1, true, "", "");
                                    }
                                });
                            }
                        }
                    },
                    userInfo.getPhoneNum(),
                    false);

        }
    }

    /**
     * Asks the ct service for this number's status and reads a ConfirmResult. isOk is the ringback
     * service, and either flag D or flag E counts as membership. The four branches cover every
     * combination of these two conditions. A null result or another type only dismisses the
     * progress dialog.
     */
    private void queryTelecomCailing(final String phoneNum) {
        showProgress("正在查询...");
        ChinaTelecomUtils.getInstance().checkVipStatus(phoneNum, new ResultDispatcher() {
            @Override
            public void onFailure(CailingResponse.BaseResult result) {
                super.onFailure(result);
                dismissProgress();
            }

            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                super.onSuccess(result);
                dismissProgress();
                if (result != null && result instanceof CailingResponse.ConfirmResult) {
                    CailingResponse.ConfirmResult cr = (CailingResponse.ConfirmResult) result;
                    // Example: isOk true and hasFlagE true means the user is saved as a member and
                    // sees a toast; isOk true with neither flag opens the order dialog.
                    if(cr.isOk() && (cr.hasFlagD() || cr.hasFlagE())) {
                        // 开通了彩铃和会员
                        updateVipState(true);
                        ToastUtils.show("当前手机号已经是多多VIP会员啦");
                    } else if(cr.isOk() && !cr.hasFlagD() && !cr.hasFlagE()) {
                        // 开通了彩铃，没开会员
                        showOrderDialog(false);
                    } else if(!cr.isOk() && (cr.hasFlagD() || cr.hasFlagE())) {
                        // 开通了会员，没开彩铃
                        updateVipState(true);
                        // Member without ringback service: if the service is already pending, the
                        // user is told to wait; otherwise the service dialog opens with vip=true,
                        // so no order dialog follows it.
                        if(ChinaTelecomUtils.getInstance().getCailingState(phoneNum).equals(ChinaTelecomUtils.CailingState.wait_open)) {
                            ToastUtils.show("正在为您开通彩铃业务，请耐心等待一会儿...");
                        } else {
                            showCailingDialog(true);
                        }
                    } else if(!cr.isOk() && !cr.hasFlagD() && !cr.hasFlagE()) {
                        // 彩铃、会员都没开
                        if(ChinaTelecomUtils.getInstance().getCailingState(phoneNum).equals(ChinaTelecomUtils.CailingState.wait_open)) {
                            ToastUtils.show("正在为您开通彩铃业务，请耐心等待一会儿...");
                        } else {
                            showCailingDialog(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the number's province first, because province support gates the later offers. On
     * success the progress dialog stays up into checkCailingAndVip, which dismisses it in each of
     * its branches.
     */
    private void checkUnicomLocation(final String phoneNum) {
        showProgress("请稍候...");
        ChinaUnicomManager.getInstance().requestUserLocation(phoneNum, new ResultDispatcher() {
            @Override
            public void onFailure(CailingResponse.BaseResult result) {
                super.onFailure(result);
                dismissProgress();
                new MessageDialog.AlertDialogBuilder(UserCenterActivity.this)
                        .setTitle("设置彩铃")
                        .setMessage("获取当前手机号信息失败，请稍候再试试。")
                        .setPositiveButton("确定", null)
                        .create().show();
            }

            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                super.onSuccess(result);
                // Only a ProvinceResult moves the flow on. For any other result this callback
                // returns without further action.
                if(result == null || !(result instanceof CailingResponse.ProvinceResult))
                    return;

                CailingResponse.ProvinceResult pr = (CailingResponse.ProvinceResult)result;
                Logger.i(logTag, "user location, provinceid:" + pr.provinceId + ", province name:" + pr.provinceName);
                // The province id decides provinceSupported, which in checkCailingAndVip combines
                // with the 4G ringback flag to decide whether to refuse the region.
                boolean supported = ChinaUnicomManager.getInstance().isProvinceSupported(pr.provinceId);
                checkCailingAndVip(phoneNum, supported);
            }
        });
    }

    // provinceSupported: 当前账号归属是否支持联通彩铃（属于支持、不支持是由于当前手持机号码的归属地决定的）
    private void checkCailingAndVip(final String phoneNum, final boolean provinceSupported) {
        // Reads a CuccResult: isCailingAvailable is the ringback service and isFreeFlagSet is
        // membership, and the four branches cover every combination. A region is refused only when
        // the province is unsupported and 4G ringback is not open. When isFreeCailingQualified
        // holds, the service is opened automatically with a "&phone=" fragment before anything
        // else is offered.
        ChinaUnicomManager.getInstance().checkCailingAndVip(new ResultDispatcher() {
            @Override
            public void onFailure(CailingResponse.BaseResult result) {
                super.onFailure(result);
                dismissProgress();
            }

            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                super.onSuccess(result);

                if(result instanceof CailingResponse.CuccResult) {
                    CailingResponse.CuccResult cr = (CailingResponse.CuccResult) result;
                    if(cr.isCailingAvailable() && cr.isFreeFlagSet()) {
                        // 彩铃、会员均开
                        Logger.i(logTag, "彩铃与会员均开");
                        dismissProgress();
                        updateVipState(true);
                        ToastUtils.show("当前手机号已经是多多VIP会员啦");
                    } else if(cr.isCailingAvailable() && !cr.isFreeFlagSet()) {
                        // 彩铃开，会员关
                        Logger.i(logTag, "彩铃开，会员关闭");
                        dismissProgress();
                        // Example: provinceSupported false and isFourGCailingOpen false shows the
                        // refusal dialog; if either one is true, the order dialog opens instead.
                        if (!provinceSupported && !cr.isFourGCailingOpen()) {
                            new MessageDialog.AlertDialogBuilder(UserCenterActivity.this)
                                    .setTitle("设置彩铃")
                                    .setMessage("抱歉，您所在的当前区域不支持铃声多多的彩铃功能！")
                                    .setPositiveButton("确定", null)
                                    .create().show();
                        } else {
                            showOrderDialog(false);
                        }
                    } else if(!cr.isCailingAvailable() && cr.isFreeFlagSet()) {
                        // 彩铃关、会员开
                        Logger.i(logTag, "彩铃关，会员开");
                        // Membership is recorded before the service is opened, so the user stays a
                        // member even if the automatic opening fails.
                        updateVipState(true);
                        if(cr.isFreeCailingQualified()) {
                            // 属于免彩铃功能范围，帮用户自动开通彩铃
                            Logger.i(logTag, "属于免彩铃功能费范围，先 帮用户自动开通彩铃功能，"
                                    + " net type:" + cr.get4GCode()
                                    + ", location:" + cr.getProvinceCode());
                            ChinaUnicomManager.getInstance().requestOpenAccount("&phone=" + phoneNum,
                                    new ResultDispatcher(){
                                        @Override
                                        public void onFailure(CailingResponse.BaseResult result) {
                                            super.onFailure(result);
                                            dismissProgress();
                                            // The codes 000001 and 301000 are handled like success
                                            // here, showing the same member toast as onSuccess.
                                            // Any other code shows the message returned with the
                                            // failure.
                                            if (result.getCode().equals("000001") || result.getCode().equals("301000")) {
                                                ToastUtils.show("当前手机号已经是多多VIP会员啦");
                                            } else {
                                                new MessageDialog.AlertDialogBuilder(UserCenterActivity.this)
                                                        .setTitle("设置彩铃")
                                                        .setMessage("为您免费开通彩铃功能失败， 原因：" + result.getMsg())
                                                        .setPositiveButton("确定", null)
                                                        .create().show();
                                            }
                                        }

                                        @Override
                                        public void onSuccess(CailingResponse.BaseResult result) {
                                            super.onSuccess(result);
                                            dismissProgress();
                                            Logger.i(logTag, "成功开通彩铃基础功能");
                                            ToastUtils.show("当前手机号已经是多多VIP会员啦");
                                        }
                                    });
                        } else {
                            Logger.i(logTag, "不属于免彩铃功能费范围， 提示开通彩铃");
                            dismissProgress();
                            showCailingDialog(false);
                        }
                    } else if(!cr.isCailingAvailable() && !cr.isFreeFlagSet()) {
                        Logger.i(logTag, "彩铃、会员均关闭");
                        // 彩铃、会员都没开
                        if (!provinceSupported && !cr.isFourGCailingOpen()) {
                            dismissProgress();
                            new MessageDialog.AlertDialogBuilder(UserCenterActivity.this)
                                    .setTitle("设置彩铃")
                                    .setMessage("抱歉，您所在的当前区域不支持铃声多多的彩铃功能！")
                                    .setPositiveButton("确定", null)
                                    .create().show();
                        } else {
                            if (cr.isFreeCailingQualified()) {
                                // 属于免彩铃功能范围，帮用户自动开通彩铃
                                Logger.i(logTag, "属于免彩铃功能费范围， 帮用户自动开通彩铃，"
                                        + "net type:" + cr.get4GCode()
                                        + ", location:" + cr.getProvinceCode());
                                ChinaUnicomManager.getInstance().requestOpenAccount("&phone=" + phoneNum,
                                        new ResultDispatcher() {
                                            @Override
                                            public void onFailure(CailingResponse.BaseResult result) {
                                                super.onFailure(result);
                                                dismissProgress();
                                                if(result.getCode().equals("000001") || result.getCode().equals("301000")) {
                                                    showOrderDialog(false);
                                                } else {
                                                    new MessageDialog.AlertDialogBuilder(UserCenterActivity.this)
                                                            .setTitle("设置彩铃")
                                                            .setMessage("为您免费开通彩铃功能失败， 原因：" + result.getMsg())
                                                            .setPositiveButton("确定", null)
                                                            .create().show();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(CailingResponse.BaseResult result) {
                                                super.onSuccess(result);
                                                dismissProgress();
                                                Logger.i(logTag, "成功开通彩铃基础功能, 提示开通会员");
                                                showOrderDialog(false);
                                            }
                                        });
                            } else {
                                Logger.i(logTag, "不属于免彩铃功能费范围， 提示开通会员");
                                dismissProgress();
                                // Without free qualification, the service dialog opens with
                                // vip=true, so closing it does not chain to the order dialog.
                                showCailingDialog(true);
                            }
                        }
                    }

                    // Runs after whichever branch above has run. Status 40307 or 40308 clears the
                    // stored token for this number and asks for the number again, prefilled.
                    // Dispatching from that dialog then finds no token and goes through login.
                    if (cr.freeStatus.getCode().equals("40307") || cr.freeStatus.getCode().equals("40308")) {
                        // 重置手机号码让用户重新登陆
                        ChinaUnicomManager.getInstance().saveLoginInfo(phoneNum, "");
                        dismissProgress();
                        showLoginDialog(phoneNum);
                    }
                }
            }
        });
    }

    /**
     * Login types 2, 3 and 5 map to a SHARE_MEDIA platform, and that platform is logged out
     * through UmengShareHelper. Other types skip this step. The logout event is then sent to
     * MobclickAgent, login status 0 is saved, and observers are notified.
     */
    private void logout() {
        SHARE_MEDIA pf = null;
        int type = UserManager.getInstance().getLoginType();
        switch(type) {
            case 2:
                pf = SHARE_MEDIA.QQ;
                break;
            case 3:
                pf = SHARE_MEDIA.SINA;
                break;
            case 5:
                pf = SHARE_MEDIA.WEIXIN;
                break;
        }
        if (pf != null) {
            UmengShareHelper.getInstance().logoutPlatform(this, pf);
        }

        MobclickAgent.onEvent(RingDDApp.getContext(),"USER_LOGOUT");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        userInfo.setLoginStatus(0);
        UserManager.getInstance().saveUserInfo(userInfo);

        // 更新当前页面信息
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER,
                new EventBus.ObserverCallback<UserCenterListener>() {
                    @Override
                    public void onNotify() {
                        // The login type is read when the notification runs, not captured
                        // beforehand. This screen's own onLogout is empty, and the activity closes
                        // itself in onClick.
                        listener.onLogout(UserManager.getInstance().getLoginType());
                    }
                });
    }

    /**
     * Maps phoneType to a VIP code: cu gives 3, ct gives 2, cm gives 1, and anything else gives 0.
     * For example, cu with open=true saves vipType 3 with login status 1 and broadcasts 3. Every
     * call in this class passes true.
     */
    private void updateVipState(boolean open) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        int vipType;
        if(phoneType.equals(PhoneUtils.Carrier.cu)) {
            vipType = 3;
        } else if(phoneType.equals(PhoneUtils.Carrier.ct)) {
            vipType = 2;
        } else if(phoneType.equals(PhoneUtils.Carrier.cm)) {
            vipType = 1;
        } else {
            vipType = 0;
        }
        userInfo.setVipType(open?vipType:0);
        userInfo.setLoginStatus(1);
        UserManager.getInstance().saveUserInfo(userInfo);

        // The lambda needs a final copy of vipType, so it is copied into d. The broadcast sends
        // this carrier code.
        final int d = vipType;
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
            @Override
            public void onNotify() {
                listener.onVipStateChanged(d);
            }
        });

    }

    /**
     * When a number is entered, a user who is not logged in gets it as user name and as uid
     * "phone_" + number; login status 1 is saved either way. phoneType is then reset from the new
     * number and dispatchByCarrier runs again, so this dialog can loop back through the carrier
     * flows.
     */
    private void showLoginDialog(String phoneNum) {
        new InputPhoneNumDialog(this, phoneNum, new InputPhoneNumDialog.OnPhoneNumListener() {
            @Override
            public void onPhoneNumReady(String phone) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if(!userInfo.isLogin()) {
                    userInfo.setUserName(phone);
                    userInfo.setUid("phone_" + phone);
                }
                userInfo.setPhoneNum(phone);
                userInfo.setLoginStatus(1);
                UserManager.getInstance().saveUserInfo(userInfo);

                phoneType = PhoneUtils.getCarrier(userInfo.getPhoneNum());
                dispatchByCarrier(phone);
            }
        }).show();
    }

    /**
     * vip=true means membership is already active and only the ringback service is offered. With
     * vip=false, the dialog reporting the open state chains straight to the order dialog.
     */
    private void showCailingDialog(final boolean vip) {
        new OpenMemberDialog(this, R.style.MelnoDexDialog, phoneType, new OpenMemberDialog.OpenListener() {
            @Override
            public void onStateChanged(OpenMemberDialog.OpenListener.OpenState cur) {
                if (!vip && cur.equals(OpenMemberDialog.OpenListener.OpenState.open)) {
                    showOrderDialog(false);
                }
            }
        }).show();
    }

    private void showOrderDialog(boolean order) {
        // Every caller in this class passes false for order. The "user_center" argument is passed
        // on to OpenVipDialog along with phoneType.
        new OpenVipDialog(this, phoneType, null, "user_center", false, order, null).show();
    }

    private void refreshVipInfo() {
        // Called only from the cm flow when the user is not yet a member.
        ChinaMobileWebManager.getInstance().refreshSession();
    }

    /**
     * Ignores the type it receives and repaints from UserManager's saved state.
     */
    private VipListener vipObserver = new VipListener() {
        @Override
        public void onVipStateChanged(int vipType) {
            refreshVipState();
        }
    };

    /**
     * Only onUserInfoChanged repaints the screen. The other callbacks are empty here.
     */
    private UserCenterListener userCenterObserver = new UserCenterListener() {
        @Override
        public void onUserInfoChanged(int nickState) {
            refreshVipState();
        }

        @Override
        public void onLogout(int loginType) {

        }

        @Override
        public void onLogin(int errCode, boolean result, String title, String errMsg) {

        }

        @Override
        public void onCailingStateChanged(String cailingInfo, boolean result) { }

        @Override
        public void onError(String errMsg) { }
    };
}
