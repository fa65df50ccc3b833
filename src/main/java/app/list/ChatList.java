/*
 * Holds the messages of one private conversation with the user set by setTargetUid. retrieveData
 * fetches only while the list is empty, and reloadData fetches always; both run fetchMessages on
 * TaskExecutor. fetchMessages makes an asynchronous request, and a parsed reply replaces the whole
 * list. addChat and addChats append locally. Every outcome is posted on the event bus with code 0
 * for success or 1 for failure.
 */
package app.list;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventBus.ObserverCallback;
import app.message.EventType;
import app.ui.view.ListObserver;
import lib.core.module.manager.UserManager;

import com.soldaren.base.bean.ChatData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.HttpRequestHelper.RawResultCallback;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;

import java.util.ArrayList;

/**
 * 用户的消息列表
 * 
 */
public class ChatList implements DDList {
	private static final String TAG = "ChatList";
	private ArrayList<ChatData> messages = new ArrayList<ChatData>();
	/**
	 * Sent as the tuid parameter and used in getListId, so setTargetUid must be called before
	 * loading; until then both carry the text "null".
	 */
	private String userId;
	/**
	 * Starts false and nothing in this class sets it, so hasMoreData always reports no further
	 * pages.
	 */
	private boolean hasMore = false;
	private boolean loading = false;
	private boolean failed = false;
	private boolean refreshing = false;

	public void addChat(ChatData msg) {
		if (messages != null) {
			messages.add(msg);
			Logger.log("ChatList", "addData, new messgelist size:" + messages.size());
			EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
				@Override
				public void onNotify() {
					observer.onDataUpdate(ChatList.this, 0);
				}
			});
		}
	}

	public void addChats(ArrayList<ChatData> msgs) {
		if (messages != null) {
			messages.addAll(msgs);
			Logger.log("ChatList", "addData, new messgelist size:" + messages.size());
			EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
				@Override
				public void onNotify() {
					observer.onDataUpdate(ChatList.this, 0);
				}
			});
		}
	}

	/**
	 * Returns the date of the last message in the list, or an empty string when there are none.
	 */
	public String getTb() {
		if (messages != null && messages.size() > 0) {
			return messages.get(messages.size() - 1).date;
		}
		return "";
	}

	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_private_chat;
	}

	public void setTargetUid(String id) {
		userId = id;
	}

	private void fetchMessages() {
		UserManager.getInstance().getUserInfo();
		// The request is asynchronous; results arrive only through the callback below.
		HttpRequestHelper.requestAsync("getmessage",
				"&tuid=" + userId + "&tb=" + NumberUtils.urlEncode(""),
				new RawResultCallback() {

					@Override
					public void onFailure(String code, String msg) {
						Logger.log(TAG, "get message list fail, code:" + code + ", msg:" + msg);
						EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
							@Override
							public void onNotify() {
								observer.onDataUpdate(ChatList.this, 1);
							}
						});

					}

					@Override
					public void onSuccess(String response) {
						// Code 1 is sent in three cases: the request fails, the reply is empty, or
						// parseChatList returns null; the current list is kept in each.
						if (!StringUtils.isEmpty(response)) {
							ArrayList<ChatData> msg = DataParser.parseChatList(response);
							if (msg != null) {
								// Replaces rather than appends, so a fetch drops any messages
								// added locally since the last one.
								messages = msg;
								Logger.log(TAG, "messgelist size:" + msg.size());
								EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
									@Override
									public void onNotify() {
										observer.onDataUpdate(ChatList.this, 0);
									}
								});
							} else {
								Logger.log(TAG, "parse messagelist failed");
								EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
									@Override
									public void onNotify() {
										observer.onDataUpdate(ChatList.this, 1);
									}
								});

							}
						} else {
							Logger.log(TAG, "get message list return null");
							EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
								@Override
								public void onNotify() {
									observer.onDataUpdate(ChatList.this, 1);
								}
							});
						}
					}
				});
	}

	@Override
	public void retrieveData() {
		// With messages already present this does nothing and notifies no one.
		if (messages == null || messages.size() == 0) {
			loading = true;
			failed = false;
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					fetchMessages();
				}
			});
		}
	}

	@Override
	public int size() {
		return messages.size();
	}

	@Override
	public Object get(int i) {
		if (i < 0 || i >= messages.size())
			return null;
		return messages.get(i);
	}

	@Override
	public void del(int i) {

	}

	@Override
	public void reloadData() {
		// Unlike retrieveData, fetches even when messages are already held.
		loading = true;
		failed = false;
		refreshing = true;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				fetchMessages();
			}
		});
	}

	@Override
	public String getBaseURL() {
		return null;
	}

	@Override
	public boolean hasMoreData() {
		return hasMore;
	}

	@Override
	public boolean isRetrieving() {
		// Always false, whatever loading holds.
		return false;
	}

	@Override
	public String getListId() {
		// Example: target "42" gives "private_message_list_42".
		return "private_message_list_" + userId;
	}

	@Override
	public void refreshData() {
		
	}

}
