/*
 * Turns a UserList of UserData into rows with an avatar, a name, an optional intro and a follow
 * button. While the inherited state is anything but LIST_CONTENT, it shows one loading or failure
 * row instead. setDataList caches the list's follow type and setUserId works out whether the list
 * belongs to the signed-in user. getView uses both, plus the user center's followings string, to
 * label each button. A tap sends a follow or unfollow request chosen by the button's current
 * label, and followPending blocks further taps until that request's callback clears it.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.HttpJsonRes;
import com.soldaren.base.bean.UserData;
import com.soldaren.duoshow.R;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.ToastUtils;

import lib.core.module.manager.UserManager;
import app.list.UserList;

public class UserListAdapter extends BaseListAdapter {
	private static final String TAG = "UserListAdapter";

	private UserList userList;
	private Context context;
	private Handler handler;
	/**
	 * Derived in setUserId and false until that is called.
	 */
	private boolean isSelfList;   //在我的粉丝、关注列表中，true表示这个用户列表是为了显示我的粉丝或者我的关注。
	/**
	 * One flag for the whole adapter, so while any request is outstanding, taps on every row are
	 * ignored.
	 */
	private boolean followPending;
	private UserList.FollowType listType;
	private String userId;

	@Override
	public void setShowAdSlots(boolean hasAdSlots) {
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	public UserListAdapter(Context context) {
		this.context = context;
		handler = new Handler();
	}

	@Override
	public void setDataList(DDList list) {
		// The list must be non-null and a UserList here, because its type is read at once.
		userList = (UserList) list;
		listType = userList.getType();
	}

	@Override
	public int getCount() {
		if (userList != null) {
			if (state == ListState.LIST_CONTENT) {
				return userList.size();
			} else {
				return 1;   //如果不是list_content，就返回1用来显示loading/failed view
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		if (userList != null) {
			return userList.get(i);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		// 0: 列表项, 1: 加载中, 2: 加载失败
		int viewType = getItemViewType(position);
		switch (viewType) {
			case 2:
				// 加载失败，点击重新加载
				view = LayoutInflater.from(context).inflate(R.layout.list_failed, viewGroup, false);
				// The row is made square at screen width, and only when a width is known. For
				// example, a width of 1080 gives a 1080 by 1080 row.
				if (ScreenUtils.getScreenWidth() > 0) {
					AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
					param.width = ScreenUtils.getScreenWidth();
					param.height = ScreenUtils.getScreenWidth();
					view.setLayoutParams(param);
				}

				view.findViewById(R.id.network_fail_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The state switches to loading before the fetch is requested, so the next
						// render shows the loading row.
						setState(ListState.LIST_LOADING);
						userList.retrieveData();
					}
				});
				break;
			case 1:
				view = LayoutInflater.from(context).inflate(R.layout.list_loading, viewGroup, false);
				if (ScreenUtils.getScreenWidth() > 0) {
					AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
					param.width = ScreenUtils.getScreenWidth();
					param.height = ScreenUtils.getScreenWidth();
					view.setLayoutParams(param);
				}
				final ImageView imageView = (ImageView) view.findViewById(R.id.loading);
				final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
				handler.post(new Runnable() {
					@Override
					public void run() {
						animation.start();
					}
				});
				break;
			case 0:
				// check view recycle
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.listitem_fans_follow, viewGroup, false);
				}

				ImageView headView = (ImageView) ViewHolder.get(view, R.id.user_head);
				TextView userNameView = (TextView) ViewHolder.get(view, R.id.user_name);
				TextView userDesView = (TextView) ViewHolder.get(view, R.id.user_des);
				Button followBtn = (Button) ViewHolder.get(view, R.id.btn_follow);
				UserData data = (UserData) userList.get(position);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data.headUrl, headView, ImageOptions.getInstance().getFansHeadOptions());
				userNameView.setText(data.userName);
				userDesView.setText(data.intro);
				// An empty intro hides its view so the row has no blank line; the visibility is
				// set both ways because rows are recycled.
				if (StringUtils.isEmpty(data.intro)) {
					userDesView.setVisibility(View.GONE);
				} else {
					userDesView.setVisibility(View.VISIBLE);
				}
				final String uid = data.uid;
				// In fans lists the label follows the followings check. In other lists owned by
				// the signed-in user, the label is always 取消关注 without a check.
				if (listType == UserList.FollowType.fans) {
					// 显示关注/取消关注按钮
					if (("|" + UserManager.getUserCenter().getFollowings() + "|").contains("|" + data.uid + "|")) {
						followBtn.setText("取消关注");
					} else {
						followBtn.setText("关注");
					}
				} else {
					if (isSelfList) {
						followBtn.setText("取消关注");
					} else {
						if (("|" + UserManager.getUserCenter().getFollowings() + "|").contains("|" + data.uid + "|")) {
							followBtn.setText("取消关注");
						} else {
							followBtn.setText("关注");
						}
					}
				}

				followBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The action is chosen from the button's visible label, so the labels set
						// above must equal "关注" exactly for a follow to be sent.
						String btnText = ((Button) v).getText().toString();
						UserManager.getUserCenter().getUserInfo();

						if (followPending) {
							return;
						}
						followPending = true;

						if ("关注".equals(btnText)) {
							HttpRequestHelper.requestAsync("follow", "&tuid=" + uid,
									new HttpRequestHelper.RawResultCallback() {
										@Override
										public void onFailure(String errorCode, String errorString){
											ToastUtils.show("关注失败");
											followPending = false;
										}

										@Override
										public void onSuccess(String rawResult) {
											try {
												Gson parser = new Gson();
												HttpJsonRes jres = parser.fromJson(rawResult, HttpJsonRes.class);
												// Success requires a result of "success"; otherwise
												// the server's message is shown. A JSON syntax error
												// is only printed, and followPending is still
												// cleared because the reset comes after the try.
												if (jres != null && "success".equals(jres.getResult())) {
													((Button) v).setText("取消关注");
													ToastUtils.show("关注成功");
													// Updating the local followings keeps later binds
													// and the membership check above in step with the
													// server.
													UserManager.getUserCenter().addFollowing(uid);
												} else {
													ToastUtils.show(jres != null ? jres.getMsg() : "关注失败");
												}
											} catch (JsonSyntaxException e) {
												e.printStackTrace();
											}

											followPending = false;
										}
									});
						} else {
							HttpRequestHelper.requestAsync("unfollow", "&tuid=" + uid,
									new HttpRequestHelper.RawResultCallback() {
										@Override
										public void onFailure(String errorCode, String errorString){
											ToastUtils.show("取消失败");
											followPending = false;
										}

										@Override
										public void onSuccess(String rawResult) {
											try {
												Gson parser = new Gson();
												HttpJsonRes jres = parser.fromJson(rawResult, HttpJsonRes.class);
												// Mirrors the follow path: the label and the local
												// followings change only on a "success" result.
												if (jres != null && "success".equals(jres.getResult())) {
													((Button) v).setText("关注");
													ToastUtils.show("取消关注成功");
													UserManager.getUserCenter().removeFollowing(uid);
												} else {
													ToastUtils.show(jres != null ? jres.getMsg() : "取消失败");
												}
											} catch (JsonSyntaxException e) {
												e.printStackTrace();
											}

											followPending = false;
										}
									});
						}
					}
				});
				break;
			default:
				break;
		}

		return view;
	}

	public void setUserId(String uid){
		userId = uid;
		// A null uid, or one that differs from the signed-in user's uid, makes the list count as
		// someone else's.
		isSelfList = (userId != null) && userId.equals(UserManager.getUserCenter().getUid());
	}
}
