/*
 * Shows one user's profile page: a header with avatar, name, counts and follow, message and block
 * buttons, above a shared list fragment that shows either that user's uploaded ringtones or
 * videos. onCreate builds the header through createHeaderView, which reads the target uid from the
 * intent, works out whether the page belongs to the logged-in user and starts the async
 * getuserinfo request whose result bindUserData applies to the views. Click handling runs through
 * one onClick switch that starts follow/unfollow, edit-profile, block/unblock or list-swap
 * actions. The top banner is made transparent or dimmed from scroll events using heights measured
 * once the window gets focus.
 */
package com.soldaren.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.HttpJsonRes;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.user.UserInfoEditActivity;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.ui.utils.RingListAdapter;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.ui.utils.VideoListAdapter;
import com.soldaren.util.AdUtils;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.MyRadioButton;
import com.soldaren.util.widget.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import lib.core.module.manager.UserManager;
import app.log.Logger;
import app.list.RingList;

/**
 * 用户的主页，包括粉丝、关注、上传等信息
 */
public class UserMainPageActivity extends SlidingActivity implements View.OnClickListener {
    private static final String logTag = "UserMainPageActivity";

    /**
     * True when the target uid equals the logged-in user's uid; it turns the follow button into an
     * edit-profile button and keeps the top follow button hidden.
     */
    private boolean isSelf;
    private DDListFragment listFragment;
    private RingListAdapter ringAdapter;
    private VideoListAdapter videoAdapter;

    /**
     * Both upload lists are built once in onCreate; the audio/video radio buttons only swap which
     * one the shared listFragment shows, so neither is rebuilt on a switch.
     */
    private RingList ringUploadList;
    private RingList videoUploadList;
    private String targetUid;
    private ImageView headImage;
    private TextView userNameText, userIdText;
    private TextView fansCountText, followCountText;
    private TextView introText;
    private Button followButton;
    private ImageView bkgImage;
    private ImageView sexImage;
    private RelativeLayout userInfoLayout;
    private Button destroyUserButton;

    /**
     * Measured in onWindowFocusChanged; both stay 0 until the window first gets focus, so
     * updateTopBarByScroll compares against 0 before that.
     */
    private int topBannerHeight;
    private int userInfoHeight;
    private RelativeLayout topBanner;
    private TextView topUsernameText;
    private Button topFollowButton;

    /**
     * Read from the intent before createHeaderView runs, because it picks both the checked radio
     * button and the first adapter and list.
     */
    private boolean videoFirst;
    private UserData userData;

    /**
     * Guards toggleFollow so only one follow or unfollow request is in flight; every callback path
     * resets it.
     */
    private boolean requesting;
    /**
     * Start from the intent extras and are overwritten by bindUserData; they are forwarded to
     * FollowAndFansActivity.
     */
    private int fansNum;
    private int followNum;

    /**
     * Header view whose on-screen visibility tells the scroll listener whether the header is still
     * showing.
     */
    private View scrollHintView;

    /**
     * toggleFollow decides between follow and unfollow by comparing the button's current text with
     * followLabel, so these strings double as state.
     */
    private final String followLabel = "关注TA";
    private final String cancelFollowLabel = "取消关注";
    private final String followedLabel = "已关注";
    private final String editProfileLabel = "编辑资料";

    /**
     * Reused on every scroll callback so that getGlobalVisibleRect does not allocate a new Rect
     * each time.
     */
    private Rect visibleRect = new Rect();
    private Button sendLettersButton;
    private TextView headerTitleText;
    /**
     * Attached to the list fragment in onCreate; it drives the top banner from the list position
     * rather than from a pixel offset.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // The banner stays clear only while the hint view is still partly on screen and the
            // first row, the header, is at the top; otherwise it is dimmed and shows the username.
            if (scrollHintView.getGlobalVisibleRect(visibleRect) && firstVisibleItem <= 0) {
                // Fully transparent ARGB value, letting the header background show through.
                topBanner.setBackgroundColor(0x00000000);
                topUsernameText.setVisibility(View.GONE);
                topFollowButton.setVisibility(View.GONE);
            } else {
                // Semi-transparent black, so the username stays readable over list rows.
                topBanner.setBackgroundColor(Color.parseColor("#a0000000"));
                topUsernameText.setVisibility(View.VISIBLE);
                // The top follow button is never shown on one's own page, matching the
                // edit-profile role the main button takes there.
                if (!isSelf) {
                    topFollowButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    public void onSlideClose() {

    }

    /**
     * 滑动listview之后，根据顶部栏是否被覆盖调整得图标等信息
     */
    public void updateTopBarByScroll(int scrollY) {
        // Threshold is the header height minus the banner height: for example, with userInfoHeight
        // 600 and topBannerHeight 150, a scrollY of 451 dims the banner and 450 keeps it clear.
        if (scrollY > (userInfoHeight - topBannerHeight)) {
            topBanner.setBackgroundColor(Color.parseColor("#a0000000"));
            topUsernameText.setVisibility(View.VISIBLE);
            if (!isSelf) {
                topFollowButton.setVisibility(View.VISIBLE);
            }
        } else {
            topBanner.setBackgroundColor(0x00000000);
            topUsernameText.setVisibility(View.GONE);
            topFollowButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one startEditProfile uses, so only results from
        // UserInfoEditActivity reach this branch.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only non-empty fields of the edited data are applied; empty ones leave the current
            // header values as they are.
            UserData newData = data.getParcelableExtra("new_user_data");

            if (!StringUtils.isEmpty(newData.userName)) {
                userNameText.setText(newData.userName);
            }
            if (!StringUtils.isEmpty(newData.bgurl)) {
                ImageLoader.getInstance().displayImage(newData.bgurl, bkgImage,
                        ImageOptions.getInstance().getBlankOptions());
            }
            if (!StringUtils.isEmpty(newData.headUrl)) {
                ImageLoader.getInstance().displayImage(newData.headUrl, headImage,
                        ImageOptions.getInstance().getUserHeadOptions());
            }
            if (!StringUtils.isEmpty(newData.intro)) {
                introText.setText(newData.intro);
            }
            if (!StringUtils.isEmpty(newData.sex)) {
                // Same mapping as in bindUserData: an unknown non-empty value hides the icon, and
                // an empty one leaves it unchanged.
                sexImage.setVisibility(View.VISIBLE);
                switch (newData.sex) {
                    case "男":
                        sexImage.setImageResource(R.drawable.icon_boy);
                        break;
                    case "女":
                        sexImage.setImageResource(R.drawable.icon_girl);
                        break;
                    case "保密":
                        sexImage.setImageResource(R.drawable.icon_sex_secket);
                        break;
                    default:
                        sexImage.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The banner and header buttons share one behaviour: edit profile on one's own page,
            // follow or unfollow on anyone else's.
            case R.id.btn_top_follow:
            case R.id.btn_follow:
                if (isSelf) {
                    startEditProfile();
                } else {
                    toggleFollow();
                }
                break;
            case R.id.btn_send_letters:
                // Passes the target uid, plus the username once getuserinfo has returned; before
                // that the chat starts with the uid alone.
                Intent intent = new Intent(RingDDApp.getAppContext(), ChatActivity.class);
                intent.putExtra("tuid", targetUid);
                if (userData != null) {
                    intent.putExtra("username", userData.userName);
                }
                startActivity(intent);
                break;
            case R.id.btn_destroy_user:
                // Does nothing until getuserinfo has filled userData, because the current blocked
                // state comes from userData.illegal.
                if (userData != null) {
                    // illegal == 1 marks a blocked user, so the button offers unblocking; any
                    // other value offers blocking.
                    if (userData.illegal == 1) {
                        // 恢复用户
                        new AlertDialog.Builder(this)
                                .setMessage("确定解封该用户？")
                                .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the target uid is sent for a recovery request.
                                        String params = "&tuid=" + targetUid;
                                        HttpRequestHelper.requestAsync("recovery", params, new HttpRequestHelper.RawResultCallback() {
                                            @Override
                                            public void onFailure(String code, String msg) {
                                                Logger.debug(logTag, "recover user error");
                                                ToastUtils.show("操作失败");
                                            }

                                            @Override
                                            public void onSuccess(String result) {
                                                Logger.debug(logTag, "recover user:" + result);
                                                ToastUtils.show("操作成功");
                                                // On success the local flag and button text are
                                                // flipped so the next tap offers the opposite action
                                                // without reloading the profile.
                                                if (userData != null) {
                                                    userData.illegal = 0;
                                                    destroyUserButton.setText("屏蔽用户");
                                                }
                                            }
                                        });
                                    }
                                }).show();
                    } else {
                        // 屏蔽用户
                        new AlertDialog.Builder(this)
                                .setMessage("确定屏蔽该用户？ 屏蔽后，不能上传，不能评论")
                                .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The blacklist request also carries destroyuser=1; the
                                        // dialog text warns that a blocked user can no longer
                                        // upload or comment.
                                        String params = "&tuid=" + targetUid + "&destroyuser=1";
                                        HttpRequestHelper.requestAsync("blacklist", params, new HttpRequestHelper.RawResultCallback() {
                                            @Override
                                            public void onFailure(String code, String msg) {
                                                Logger.debug(logTag, "blacklist user error");
                                                ToastUtils.show("操作失败");
                                            }

                                            @Override
                                            public void onSuccess(String result) {
                                                Logger.debug(logTag, "blacklist user:" + result);
                                                if (userData != null) {
                                                    userData.illegal = 1;
                                                    destroyUserButton.setText("解封用户");
                                                }
                                                ToastUtils.show("操作成功");
                                            }
                                        });
                                    }
                                }).show();
                    }
                }
                break;
            // Switches the single list fragment between the two prebuilt lists; the adapter is set
            // before the list so the list is shown by the matching adapter type.
            case R.id.btn_video:
                listFragment.setAdapter(videoAdapter);
                listFragment.setRingList(videoUploadList);
                break;
            case R.id.btn_audio:
                listFragment.setAdapter(ringAdapter);
                listFragment.setRingList(ringUploadList);
                break;
            case R.id.fans_layout:
            case R.id.user_fans:
            case R.id.tv_fans_hint:
                // Fans and follow entries open the same activity and differ only in the type
                // extra; both send the current counts so that screen can show them at once.
                intent = new Intent(RingDDApp.getAppContext(), FollowAndFansActivity.class);
                intent.putExtra("type", "fans");
                intent.putExtra("tuid", targetUid);
                intent.putExtra("fansNum",fansNum);
                intent.putExtra("followNum",followNum);
                startActivity(intent);
                break;
            case R.id.follow_layout:
            case R.id.user_follow:
            case R.id.tv_follow_hint:
                intent = new Intent(RingDDApp.getAppContext(), FollowAndFansActivity.class);
                intent.putExtra("type", "follow");
                intent.putExtra("tuid", targetUid);
                intent.putExtra("fansNum",fansNum);
                intent.putExtra("followNum",followNum);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Silently ignored until getuserinfo has filled userData; the result comes back through
     * onActivityResult with request code 1.
     */
    private void startEditProfile() {
        if (userData != null) {
            Intent intent = new Intent(RingDDApp.getAppContext(), UserInfoEditActivity.class);
            intent.putExtra("userdata", userData);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Logged-out users are sent to the login screen instead. The request carries the caller's own
     * name and head picture, URL-encoded, along with the target uid.
     */
    private void toggleFollow() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo.isLogin()) {
            String text = followButton.getText().toString();
            String params = "&tuid=" + targetUid +
                    "&username=" + NumberUtils.urlEncode(userInfo.getUserName()) + "&headurl=" + NumberUtils.urlEncode(userInfo.getHeadPic());

            // A second tap while a request is pending is dropped here, before requesting is set
            // again.
            if (requesting) {
                Logger.debug(logTag, "isRequesting, return");
                return;
            }
            requesting = true;
            // Any text other than followLabel, such as followedLabel from bindUserData or
            // cancelFollowLabel after a follow, takes the unfollow branch.
            if (followLabel.equals(text)) { // 点击关注他
                HttpRequestHelper.requestAsync("follow", params, new HttpRequestHelper.RawResultCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        requesting = false;
                        ToastUtils.show("关注失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            Gson gson = new Gson();
                            HttpJsonRes httpRes = gson.fromJson(result, HttpJsonRes.class);
                            // The follow reply is parsed as HttpJsonRes and only a "success"
                            // result changes the buttons and the followed set in UserManager;
                            // otherwise the server message is shown.
                            if (httpRes != null && "success".equals(httpRes.getResult())) {
                                followButton.setText(cancelFollowLabel);
                                topFollowButton.setText(cancelFollowLabel);
                                sendLettersButton.setVisibility(View.INVISIBLE);
                                ToastUtils.show("关注成功");
                                UserManager.getInstance().addFollowing(targetUid);
                            } else {
                                ToastUtils.show(httpRes != null ? httpRes.getMsg() : "关注失败");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the flag is cleared even when parsing
                        // throws.
                        requesting = false;
                    }
                });

            } else {
                // The unfollow reply is parsed like the follow reply: only a "success" result
                // resets both buttons to followLabel.
                HttpRequestHelper.requestAsync("unfollow", params, new HttpRequestHelper.RawResultCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtils.show("取消失败");
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            HttpJsonRes httpRes = new Gson().fromJson(result, HttpJsonRes.class);
                            if (httpRes != null && "success".equals(httpRes.getResult())) {
                                followButton.setText(followLabel);
                                sendLettersButton.setVisibility(View.INVISIBLE);
                                topFollowButton.setText(followLabel);
                                ToastUtils.show("取消关注成功");
                                UserManager.getInstance().removeFollowing(targetUid);
                            } else {
                                ToastUtils.show(httpRes != null ? httpRes.getMsg() : "取消失败");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        requesting = false;
                    }
                });
            }
        } else {
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The isSelf argument is not used here; the request depends only on the uid and on whether the
     * viewer is a super user.
     */
    private void loadUserInfo(String userIdString, boolean isSelf) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Super users add superuser=1, which is how the reply can carry the illegal flag that
        // bindUserData uses for the block button.
        String params = "&tuid=" + userIdString + (userInfo.isSuperUser() ? "&superuser=1" : "");
        HttpRequestHelper.requestAsync("getuserinfo", params, new HttpRequestHelper.RawResultCallback() {
            @Override
            public void onFailure(String code, String msg) {
                Logger.debug(logTag, "user 信息获取失败");
            }

            @Override
            public void onSuccess(String result) {
                Logger.debug(logTag, "userinfo:" + result);
                UserData userData = DataParser.parseUser(result);
                if (userData != null) {
                    // The field is set before bindUserData, which reads this.userData for the
                    // banner name; a reply that fails to parse leaves the earlier value and the
                    // views unchanged.
                    UserMainPageActivity.this.userData = userData;
                    bindUserData(userData);
                } else {
                    Logger.debug(logTag, "user 解析失败");
                }
            }
        });
    }

    /**
     * Must run in onCreate after videoFirst is read and before the fragment arguments are built,
     * because it sets targetUid and isSelf, which those steps use.
     */
    private View createHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.listitem_mainpage_userinfo, null, false);

        headerView.findViewById(R.id.tv_fans_hint).setOnClickListener(this);
        headerView.findViewById(R.id.tv_follow_hint).setOnClickListener(this);
        headerView.findViewById(R.id.fans_layout).setOnClickListener(this);
        headerView.findViewById(R.id.follow_layout).setOnClickListener(this);

        RadioButton audioButton = (MyRadioButton) headerView.findViewById(R.id.btn_audio);
        audioButton.setOnClickListener(this);
        // Exactly one of the two radio buttons starts checked, matching the list onCreate shows
        // first.
        audioButton.setChecked(!videoFirst);
        RadioButton videoButton = (MyRadioButton) headerView.findViewById(R.id.btn_video);
        videoButton.setOnClickListener(this);
        videoButton.setChecked(videoFirst);

        scrollHintView = headerView.findViewById(R.id.scroll_hint);

        destroyUserButton = (Button) headerView.findViewById(R.id.btn_destroy_user);
        destroyUserButton.setOnClickListener(this);
        fansCountText = (TextView) headerView.findViewById(R.id.user_fans);
        fansCountText.setOnClickListener(this);
        followCountText = (TextView) headerView.findViewById(R.id.user_follow);
        followCountText.setOnClickListener(this);
        userNameText = (TextView) headerView.findViewById(R.id.user_name);
        userIdText = (TextView) headerView.findViewById(R.id.user_id);
        headImage = (ImageView) headerView.findViewById(R.id.user_head);
        introText = (TextView) headerView.findViewById(R.id.tv_user_intro);
        followButton = (Button) headerView.findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        sendLettersButton = (Button) headerView.findViewById(R.id.btn_send_letters);
        sendLettersButton.setOnClickListener(this);
        bkgImage = (ImageView) headerView.findViewById(R.id.iv_bkg);
        sexImage = (ImageView) headerView.findViewById(R.id.iv_sex);
        userInfoLayout = (RelativeLayout) headerView.findViewById(R.id.user_info_layout);

        Intent intent = getIntent();
        if (intent != null) {
            targetUid = intent.getStringExtra("tuid");
            String myUserId = UserManager.getInstance().getUid();
            // An empty own uid never counts as a match, so a logged-out viewer always gets the
            // visitor layout.
            if (!StringUtils.isEmpty(myUserId) && myUserId.equals(targetUid)) {
                isSelf = true;
            } else {
                isSelf = false;
            }

            // Started before the header is returned; the placeholder labels and intent counts set
            // below show until the reply arrives.
            loadUserInfo(targetUid, isSelf);

            if (isSelf) {
                followButton.setBackgroundResource(R.drawable.btn_bkg_yellow);
                followButton.setText(editProfileLabel);
                // The message button starts hidden in both cases.
                sendLettersButton.setVisibility(View.INVISIBLE);
            } else {
                followButton.setBackgroundResource(R.drawable.btn_bkg_wine_red);
                followButton.setText(followLabel);
                sendLettersButton.setVisibility(View.INVISIBLE);
            }

            // A missing extra shows 0 until the server counts replace it.
            fansNum = intent.getIntExtra("fansNum", 0);
            followNum = intent.getIntExtra("followNum", 0);

            fansCountText.setText("" + fansNum);
            followCountText.setText("" + followNum);
        }

        return headerView;
    }

    /**
     * Applies a getuserinfo reply to the header and top banner; counts below zero keep the numbers
     * already shown, though the stored fields still take the new values.
     */
    private void bindUserData(UserData userData) {
        followNum = userData.followingNum;
        fansNum = userData.followerNum;

        Logger.debug(logTag, "fansNum:" + fansNum + ", followNum:" + followNum);

        userNameText.setText(userData.userName);

        topUsernameText.setText(this.userData.userName);

        if (userData.followerNum >= 0) {
            fansCountText.setText("" + userData.followerNum);
        }

        if (userData.followingNum >= 0) {
            followCountText.setText("" + userData.followingNum);
        }

        if (!StringUtils.isEmpty(userData.headUrl)) {
            ImageLoader.getInstance().displayImage(userData.headUrl, headImage, ImageOptions.getInstance().getUserHeadOptions());
        }

        // Without a ddid the id line is hidden but keeps its space.
        if (!StringUtils.isEmpty(userData.ddid)) {
            userIdText.setText("AcmeID: " + userData.ddid);
        } else {
            userIdText.setVisibility(View.INVISIBLE);
        }
        // Without a background url the bundled default background is used.
        if (!StringUtils.isEmpty(userData.bgurl)) {
            ImageLoader.getInstance().displayImage(userData.bgurl, bkgImage, ImageOptions.getInstance().getBlankOptions());
        } else {
            bkgImage.setImageResource(R.drawable.main_page_bkg);
        }
        if (!StringUtils.isEmpty(userData.intro)) {
            introText.setText(userData.intro);
        }
        if (!StringUtils.isEmpty(userData.sex)) {
            switch (userData.sex) {
                case "男":
                    sexImage.setImageResource(R.drawable.icon_boy);
                    break;
                case "女":
                    sexImage.setImageResource(R.drawable.icon_girl);
                    break;
                case "保密":
                    sexImage.setImageResource(R.drawable.icon_sex_secket);
                    break;
                default:
                    sexImage.setVisibility(View.GONE);
                    break;
            }
        }

        // Follow state only matters on other users' pages; on one's own page the button keeps the
        // edit-profile label.
        if (!isSelf) {
            if (userData.followed) {
                followButton.setText(followedLabel);
                topFollowButton.setText(followedLabel);
                sendLettersButton.setVisibility(View.INVISIBLE);
            } else {
                followButton.setText(followLabel);
                topFollowButton.setText(followLabel);
            }
        }

        // 黑名单功能
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Only super users see the block button; its label reflects the illegal flag returned for
        // them.
        if (userInfo.isSuperUser()) {
            destroyUserButton.setVisibility(View.VISIBLE);
            if (userData.illegal == 1) {
                destroyUserButton.setText("解封用户");
            } else {
                destroyUserButton.setText("屏蔽用户");
            }
        } else {
            destroyUserButton.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving the page through SlidingActivity's exit path just finishes the activity.
     */
    @Override
    public void exitPage() {
        finish();
    }

    /**
     * Order matters: the banner views and videoFirst must exist before createHeaderView, and
     * targetUid, which that call sets, must be known before the fragment arguments and upload
     * lists are built.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mainpage);

        StatusBarUtil.setColor(this, ColorUtils.getColor(R.color.duoshow_colorPrimary),0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.main_navi_bkg));
        }

        topBanner = (RelativeLayout) findViewById(R.id.topbanner);

        findViewById(R.id.back).setOnClickListener(this);
        topUsernameText = (TextView) findViewById(R.id.tv_top_username);
        topFollowButton = (Button) findViewById(R.id.btn_top_follow);
        topFollowButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            videoFirst = intent.getBooleanExtra("video_first", false);
        }

        View headerView = createHeaderView();

        ringAdapter = new RingListAdapter(this);
        videoAdapter = new VideoListAdapter(this);

        listFragment = new DDListFragment();
        // The adapter and the adapter_type argument are chosen from the same flag and must agree.
        listFragment.setAdapter(videoFirst ? videoAdapter : ringAdapter);
        Bundle data = new Bundle();
        data.putString("adapter_type", videoFirst ? "video_list_adapter" : "ring_list_adapter");
        data.putString("userlist_tuid", targetUid);
        data.putBoolean("support_play_controller", true);
        // The feed-ad flag is added only when AdUtils.isAdSupported() returns true; otherwise
        // the key is left out.
        if (AdUtils.isAdSupported()) {
            data.putBoolean("support_feed_ad", true);
        }
        listFragment.setArguments(data);
        listFragment.addHeaderView(headerView);
        listFragment.setScrollListener(scrollListener);

        // True when viewing someone else's page; the flag goes to both upload lists.
        boolean dynamicLoad = !UserManager.getInstance().getUid().equals(targetUid);

        ringUploadList = new RingList(ListType.LIST_TYPE.list_ring_user_upload, targetUid, dynamicLoad);
        // 10 * 60 * 1000 ms gives both lists a cache lifetime of ten minutes.
        ringUploadList.setCacheExpire(10 * 60 * 1000L);
        videoUploadList = new RingList(ListType.LIST_TYPE.list_video_user_upload, targetUid, dynamicLoad);
        videoUploadList.setCacheExpire(10*60*1000L);

        // Sets the starting list to match the adapter chosen above.
        listFragment.setRingList(videoFirst ? videoUploadList : ringUploadList);


        // The fragment is added to the list container only after the header and scroll listener
        // are attached.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.list_frag_layout, listFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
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
     * Heights are read here because the layout has been measured by the time the window gets
     * focus; the values are read again each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            topBannerHeight = topBanner.getHeight();
            userInfoHeight = userInfoLayout.getHeight();
        }
    }
}
