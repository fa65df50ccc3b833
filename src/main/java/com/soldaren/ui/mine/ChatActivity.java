/*
 * Shows a one-to-one message conversation with the user named by the launching Intent's "tuid" and
 * "username" extras. onCreate hosts a DDListFragment backed by a ChatList adapter, with a footer
 * button that fetches more messages. onClick routes three actions: load-more sends a GET to
 * "getmessage", the block icon opens a menu whose item sends a GET to "blockuser", and the commit
 * button POSTs the typed text to "setmessage" and appends the result to the adapter. Load-more and
 * send share one loading flag, so only one of those two requests runs at a time, and every
 * callback of theirs clears it. Both requests also pass the adapter's current tb value.
 */
package com.soldaren.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.ChatData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.MyEditText;
import com.soldaren.util.widget.ToastUtils;
import app.log.Logger;
import lib.core.module.manager.UserManager;
import app.list.ChatList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String logTag = "ChatActivity";
	private MyEditText inputEditText;
	private Button commitButton;
	private boolean hasInput;
	private String targetUid;
	private String targetUsername;
	private boolean loading;
	private ChatList chatAdapter;
	private MessageDialog menuDialog;
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Recolours the send button on every edit and records whether text exists; typing "a"
			// gives length 1 and the selected colour, and deleting it gives length 0 and gray.
			if (s != null && s.length() > 0) {
				commitButton.setTextColor(getResources().getColor(R.color.duoshow_tab_text_selected));
				hasInput = true;
			} else {
				commitButton.setTextColor(getResources().getColor(R.color.text_gray));
				hasInput = false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		StatusBarUtil.setColor(this, ColorUtils.getColor(R.color.duoshow_colorPrimary), 0);
		// setNavigationBarColor only exists from API 21, so older devices keep the default bar
		// colour.
		if(android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));
		}
		inputEditText = findViewById(R.id.et_write_letters);
		inputEditText.addTextChangedListener(inputWatcher);
		findViewById(R.id.block_user).setOnClickListener(this);
		//初始化界面
		commitButton = findViewById(R.id.btn_commit);
		// Both extras stay null when the Intent lacks them; targetUid is later inserted into
		// request strings and set on the adapter as is.
		Intent intent = getIntent();
		if (intent != null) {
			targetUid = intent.getStringExtra("tuid");
			targetUsername = intent.getStringExtra("username");
		}
		Logger.debug(logTag, "username:" + targetUsername + ", uid:" + targetUid);
		((TextView)findViewById(R.id.title)).setText(targetUsername);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_commit).setOnClickListener(this);

		// The arguments pick the chat adapter layout and bottom show mode; the ChatList gets the
		// target uid before it is handed to the fragment, so its own loading can use it.
		DDListFragment fragment = new DDListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("adapter_type", "chat_adapter");
		bundle.putBoolean("bottom_show_mode", true);
		fragment.setArguments(bundle);
		chatAdapter = new ChatList();
		chatAdapter.setTargetUid(targetUid);
		fragment.setRingList(chatAdapter);
		View footerView = LayoutInflater.from(this).inflate(R.layout.chat_footer_view, null, false);
		// The footer's load-more button reports to this activity's onClick, which dispatches on
		// the view id.
		footerView.findViewById(R.id.btn_load_more_chat).setOnClickListener(this);

		fragment.addFooterView(footerView);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.list_frag_layout, fragment);
		ft.commit();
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
	 * Returns at once while a load or a send is in flight; both callbacks reset the flag so a
	 * later tap can retry.
	 */
	private void loadMoreMessages() {
		if (loading) {
			return;
		}
		loading = true;
		UserManager.getInstance().getUserInfo();
		String tb = chatAdapter.getTb();
		Logger.debug(logTag, "get more chat message, tb:" + tb);
		// The query string becomes "&tuid=" plus the target uid and "&tb=" plus the adapter's tb
		// passed through NumberUtils.encode.
		HttpRequestHelper.doGet("getmessage", "&tuid=" + targetUid + "&tb=" + NumberUtils.urlEncode(tb), new HttpRequestHelper.RawResultCallback() {
			@Override
			public void onFailure(String res, String errMsg) {
				loading = false;
				Logger.debug(logTag, "get message list fail, code:" + res + ", msg:" + errMsg);
				ToastUtils.show("没有新的消息");
			}

			@Override
			public void onSuccess(String res) {
				Logger.debug(logTag, "get more chat message, success");
				loading = false;
				// An empty body, an unparsable list and an empty list all show the same "no new
				// messages" toast; only a non-empty list reaches the adapter.
				if (!StringUtils.isEmpty(res)) {
					ArrayList<ChatData> list = DataParser.parseChatList(res);
					if (list != null && list.size() > 0) {
						chatAdapter.addChats(list);
					} else {
						ToastUtils.show("没有新的消息");
					}
				} else {
					Logger.debug(logTag, "get message list return null");
					ToastUtils.show("没有新的消息");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Read on every click, and captured by the send callback to fill the uid in the post body
		// and the sender fields of the local message.
		UserInfo userinfo = UserManager.getInstance().getUserInfo();
		switch (v.getId()) {
			case R.id.btn_load_more_chat:
				loadMoreMessages();
				break;
			case R.id.block_user:
			{
				// A new menu layout and dialog are built on each tap; the field keeps the latest
				// dialog so the inner listeners can dismiss it.
				View layout = LayoutInflater.from(this).inflate(R.layout.private_message_menu, null, false);
				layout.findViewById(R.id.block_list).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuDialog != null) {
							menuDialog.dismiss();
						}
						// The block request does not touch the loading flag, so it can run
						// alongside a load or a send.
						HttpRequestHelper.doGet("blockuser", "&tuid=" + targetUid,
								new HttpRequestHelper.RawResultCallback() {
							@Override
							public void onFailure(String res, String errMsg) {
								Logger.warn(logTag, "block fail, msg:" + errMsg);
							}

							@Override
							public void onSuccess(String res) {
								Logger.debug(logTag, "block success");
								ToastUtils.show("已加入黑名单，不会收到该用户新的私信");
							}
						});
					}
				});
				// The delete-session entry is hidden in this menu.
				layout.findViewById(R.id.del_session).setVisibility(View.GONE);
				layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuDialog != null) {
							menuDialog.dismiss();
						}
					}
				});
				menuDialog = new MessageDialog.AlertDialogBuilder(this).setView(layout).create();
				menuDialog.show();
			}
				break;
			case R.id.btn_commit:
				String input = inputEditText.getText().toString();
				// An empty input is rejected before the loading check, so it never sets the flag.
				if (StringUtils.isEmpty(input)) {
					ToastUtils.show("发送内容为空");
					return;
				}
				if (loading) {
					return;
				}
				loading = true;
				JSONObject postData = new JSONObject();
				try {
					postData.put("uid", userinfo.getUid());
					postData.put("tuid", targetUid);
					postData.put("msg", input);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.debug(logTag, "postdata:" + postData.toString());
				// The text is copied into a final local so the callback can use it as the message
				// body after the field is cleared.
				final String message = input;
				String tb = chatAdapter.getTb();
				Logger.debug(logTag, "set message, tb:" + tb);
				HttpRequestHelper.doPost("setmessage",
						"&tuid=" + targetUid + "&tb=" + NumberUtils.urlEncode(tb), postData,
						new HttpRequestHelper.RawResultCallback() {
							@Override
							public void onFailure(String res, String errMsg) {
								loading = false;
								Logger.debug(logTag, "setmessage fail, res:" + errMsg);
								ToastUtils.show("发送失败！");
							}

							@Override
							public void onSuccess(String res) {
								loading = false;
								Logger.debug(logTag, "setmessage success, res:" + res);
								// A successful HTTP response can still carry a failed result;
								// parseReply decides, and only result "success" clears the input
								// and adds the message.
								ChatReply reply = parseReply(res);
								if (reply.isSuccess()) {
									inputEditText.setText("");
									ChatData data = new ChatData();
									data.username = userinfo.getUserName();
									data.uid = userinfo.getUid();
									data.headurl = userinfo.getHeadPic();
									data.msg = message;
									// The reply's tb becomes the message date; when it is empty
									// the phone's current date is used.
									data.date = StringUtils.isEmpty(reply.tb) ? PhoneUtils.getCurrentDate() : reply.tb;
									data.tuid = targetUid;
									ArrayList<ChatData> replies = reply.replies;
									if (replies != null && replies.size() > 0) {
										// the server returned newer messages: append ours after them
										reply.replies.add(data);
										chatAdapter.addChats(reply.replies);
									} else {
										// With no returned messages, only the locally built
										// message is added.
										chatAdapter.addChat(data);
									}
								} else {
									ToastUtils.show("发送失败 " + reply.msg);
								}
							}
						});
				break;

			default:
				break;
		}
	}

	/**
	 * Any parse failure, including a top-level value that is not an object and so fails the cast,
	 * falls through to a reply with result "failed", which isSuccess rejects and whose msg the
	 * caller shows in its toast.
	 */
	private ChatReply parseReply(String res) {
		JSONTokener jsonParser = new JSONTokener(res);
		try {
			JSONObject reply = (JSONObject) jsonParser.nextValue();
			if (reply != null) {
				ChatReply chatReply = new ChatReply();
				// replies starts as an empty list so callers see an empty list, not null, when the
				// response has no "reply" object; it is replaced only when "reply" is present.
				chatReply.replies = new ArrayList<>();
				chatReply.msg = reply.optString("msg");
				chatReply.result = reply.optString("result");
				chatReply.tb = reply.optString("tb");
				JSONObject replyList = reply.optJSONObject("reply");
				if (replyList != null) {
					chatReply.replies = DataParser.parseChatList(replyList.toString());
				}
				return chatReply;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return new ChatReply("failed", "发表失败!", "");
	}

	/**
	 * Holds the fields read from a setmessage response; the fields default to empty strings, so a
	 * response missing a key leaves "" and not null.
	 */
	private class ChatReply {
		ArrayList<ChatData> replies;
		String result = "";
		String msg = "";
		String tb = "";

		public ChatReply() {

		}

		public ChatReply(String result, String msg, String tb) {
			this.msg = msg;
			this.result = result;
			this.tb = tb;
		}

		/**
		 * Exact, case-sensitive comparison, so any result other than "success", including an empty
		 * one, counts as failure.
		 */
		boolean isSuccess() {
			return "success".equals(result);
		}
	}
}
