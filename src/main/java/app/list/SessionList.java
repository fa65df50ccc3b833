/*
 * Holds the session list for the signed-in user, loaded with a single asynchronous request.
 * reloadData and retrieveData run fetchSessions on a ThreadUtils worker. fetchSessions passes an
 * HttpRequestHelper callback whose outcome is sent to list observers through the EventBus as code
 * 0 for success or 1 for failure. No paging is done: the whole list comes back in one response and
 * replaces the current one.
 */
package app.list;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.SessionData;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.ThreadUtils;

import app.log.Logger;
import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ListObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SessionList implements DDList {
	private static final String TAG = "LetterSessionList";
	private ArrayList<SessionData> sessions = new ArrayList<>();
	private boolean hasMore = false;
	private boolean retrieving = false;
	private boolean loaded = false;

	@Override
	public Object get(int index) {
		// Out-of-range indexes, negative ones included, return null instead of throwing.
		if (index >= 0 && index < sessions.size()) {
			return sessions.get(index);
		}
		return null;
	}

	@Override
	public void del(int index) {

	}

	@Override
	public String getBaseURL() {
		return null;
	}

	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_private_session;
	}

	@Override
	public String getListId() {
		return "session_list";
	}

	@Override
	public boolean hasMoreData() {
		return hasMore;
	}

	@Override
	public boolean isRetrieving() {
		return retrieving;
	}

	@Override
	public void refreshData() {

	}

	@Override
	public void reloadData() {
		retrieving = true;
		loaded = false;
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				fetchSessions();
			}
		});
	}

	private void fetchSessions() {
		UserManager.getInstance().getUserInfo();
		// Calls the getsession action with empty parameters; the result arrives in the callback
		// below and not as a return value.
		HttpRequestHelper.requestAsync("getsession", "",
				new HttpRequestHelper.RawResultCallback() {
					@Override
					public void onFailure(String code, String msg) {
						Logger.debug(TAG, "fail, msg:" + msg);
						retrieving = false;
						EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
							@Override
							public void onNotify() {
								observer.onDataChanged(SessionList.this, 1);
							}
						});
					}

					@Override
					public void onSuccess(String res) {
						Logger.debug(TAG, "res:" + res);
						retrieving = false;
						boolean success = false;
						// The TypeToken keeps the generic element type, so Gson builds SessionData
						// objects rather than untyped maps.
						Type itemType = new TypeToken<ArrayList<SessionData>>(){}.getType();
						Gson gson = new Gson();
						try {
							// The parsed result replaces the whole list in a single assignment.
							ArrayList<SessionData> parsed = gson.fromJson(res, itemType);

							if (parsed != null) {
								sessions = parsed;
								loaded = true;
								Logger.debug(TAG, "session list size:" + sessions.size());
								success = true;
								EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
									@Override
									public void onNotify() {
										observer.onDataChanged(SessionList.this, 0);
									}
								});
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

						// A null parse result or a thrown u both reach this branch and are
						// reported as code 1.
						if (!success) {
							EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
								@Override
								public void onNotify() {
									observer.onDataChanged(SessionList.this, 1);
								}
							});
						}
					}
				});
	}

	@Override
	public void retrieveData() {
		// Fetches only while no sessions are held, so repeated calls after a successful load do
		// nothing.
		if (sessions == null || sessions.size() == 0) {
			retrieving = true;
			loaded = false;
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					fetchSessions();
				}
			});
		}
	}

	@Override
	public int size() {
		return sessions.size();
	}
}
