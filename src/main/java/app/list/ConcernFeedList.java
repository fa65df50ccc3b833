/*
 * Keeps a paged, newest-first feed for one feed id in two runs: mOldData, which the cache file
 * mirrors and which grows backwards page by page, and mNewData, freshly refreshed items that do
 * not yet reach mOldData. Each public fetch call sets retrieving and then runs one fetch method on
 * a background thread. That method builds a request from date bounds, parses and sorts the reply,
 * and posts a result code to handler. handler merges the reply on its own thread, rewrites the
 * cache when the two runs join, and passes the same code on to list observers. mRefreshType
 * chooses which run get, size and hasMoreData expose, and which fetch retrieveData starts next.
 */
package app.list;

import android.os.Handler;
import android.os.Message;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.MessageData;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.AppLifecycleListener;
import app.ui.view.ListObserver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ConcernFeedList implements DDList {
	private static final String TAG = "MessageList";
	/**
	 * Sent as the pagesize parameter of every request; the paging below relies on the server's
	 * hasmore flag and never compares a reply's size against this value.
	 */
	private static final int PAGE_SIZE = 25;

	/**
	 * Set to true by each public fetch call before the background work starts, and cleared by
	 * handler when any result code arrives, so isRetrieving stays true for the whole round trip.
	 */
	private boolean retrieving = false;
	/**
	 * The hasmore flag of the latest refresh reply: hasMoreData reports it while the new run is
	 * shown, and retrieveData keeps filling the gap only while it is true.
	 */
	private boolean newHasMore = true;
	/**
	 * Whether pages older than the last item of mOldData remain on the server.
	 */
	private boolean oldHasMore = true;

	// 记录上次读取的时候是否失败
	private boolean failed = false;
	/**
	 * Set only after a network reply in fetchList or fetchMore, so a page that was read from the
	 * cache file is not written back to it in case 0.
	 */
	private boolean cacheDirty = false;
	/**
	 * Set by reloadData and cleared by every other fetch entry point; while it is set, case 0
	 * empties both runs before merging, so a reload replaces the list instead of appending to it.
	 */
	private boolean reloading = false;

	public ConcernFeedList(String feedId) {
		// Each feed id gets its own cache file, matching the id that getListId reports.
		mCache = new ListCache("concern_feeds_" + feedId + ".tmp");
		mFeedId = feedId;

		// 注册应用退出时的监听器，以在应用退出的时候做一次紧急缓存
		EventBus.getInstance().addObserver(EventType.OBSERVER_APP, mAppExitListener);
	}

	/**
	 * Builds the query as &pagesize=25&tb=<begin>&te=<end>; a blank bound is sent as an empty
	 * value. The returned string is treated as the reply text, and callers parse it with
	 * DataParser.
	 */
	private String buildUrl(String tBegin, String tend) {
		String url = "&pagesize=" + PAGE_SIZE;
		url += "&tb=" + tBegin + "&te=" + tend;
		return HttpRequestHelper.requestUserAction("getfeeds", url);
	}

	/*
		刷新列表：
		如果刷新返回的数据没有更多（hasmore为false），刷新的数据就直接合并到mOldRefreshData中；
		否则放在mNewRefreshData中，直到与mOldRefreshData衔接后再合并。
	 */
	private enum RefreshType {
		new_refresh,
		old_refresh
	}

	/**
	 * Starts in old_refresh, so the first retrieveData loads the first page through fetchList.
	 */
	private RefreshType mRefreshType = RefreshType.old_refresh;

	/**
	 * On exit, an unjoined refresh run overwrites the cache with mNewData and newHasMore, which
	 * drops the older run from the file, so the next start opens at the latest refreshed items.
	 */
	private AppLifecycleListener mAppExitListener = new AppLifecycleListener() {
		@Override
		public void onAppExit() {
			if (mNewData.size() > 0) {
				Logger.debug(TAG, "app退出时，如果刷新的数据与老数据尚未衔接，则复写老数据, 更新缓存文件");
				ListContent<MessageData> content = new ListContent<>();
				content.hasMore = newHasMore;
				content.data = mNewData;
				mCache.write(content);
			}
		}

		@Override
		public void onAppStart() {

		}

		@Override
		public void onAppStateChanged(boolean isMainActivity, boolean willFinish) {

		}
	};

	/**
	 * Newest-first run from refreshes that has not yet reached mOldData; its last item is the date
	 * that fetchNewMore pages back from.
	 */
	private ArrayList<MessageData> mNewData = new ArrayList<>();
	/**
	 * Newest-first run that the cache mirrors; its first date is where new refreshes start and its
	 * last date is where fetchMore continues.
	 */
	private ArrayList<MessageData> mOldData = new ArrayList<>();
	private ListCache mCache;
	private String mFeedId;
	/**
	 * Built with the no-argument constructor, so messages are handled on the looper of the thread
	 * that created this list; all merging of the runs happens there, while the fetches run in the
	 * background.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	// 非刷新得到的数据
				ListContent<MessageData> content = (ListContent<MessageData>) msg.obj;
                if (content != null) {
					Logger.debug(TAG, "list data size = " + content.data.size() + ", hasmore:" + content.hasMore);
					if (content.data.size() > 0) {
					    // Replies are sorted newest first, so the last item holds the earliest
					    // date and the first item the latest.
					    String begin = content.data.get(content.data.size() - 1).date;
					    String end = content.data.get(0).date;
					    Logger.debug(TAG, "数据时间范围，begin:" + begin + ", end:" + end);
                    }
					if (reloading) {
					    mOldData.clear();
					    mNewData.clear();
                    }

					// 合并数据
					if (mOldData == null) {
					    mOldData = content.data;
                    } else {
						// A page from fetchMore is older than everything held, so appending it
						// keeps mOldData newest first; the date of the first item is saved as the
						// newest time seen.
						mOldData.addAll(content.data);
						if (mOldData.size() > 0) {
							PrefsHelper.putString(RingDDApp.getContext(), "concern_feeds_newest_time", mOldData.get(0).date);
						}
                    }
					oldHasMore = content.hasMore;
					// Points content at the whole merged run, so the cache write below stores
					// every item and not only this page.
					content.data = mOldData;
                    // 如果retrieving了新数据，则写缓存；否则，抛弃这次写缓存的机会
                    // 如果此次刷新的数据为0，也不再写缓存
                    if (cacheDirty && mOldData.size() > 0) {
						mCache.write(content);
						cacheDirty = false;
                    }
                }

				// Cleared for a cache hit too, so isRetrieving is already false when observers are
				// notified below.
				retrieving = false;
				failed = false;
				break;

			// 获取失败或刷新没有新数据
			case 1:
			// Code 1 is a failed first load, 2 a failed page of older data, 3 a refresh that found
			// nothing newer, and 4 a failed refresh; each of them only ends the retrieval and
			// marks it failed, leaving both runs untouched.
			case 2:
			case 3:
			case 4:
				retrieving = false;
				failed = true;
				break;

			case 5:	// 刷新得到的新数据
			    content = (ListContent<MessageData>) msg.obj;
			    if (content != null) {
			        Logger.debug(TAG, "get new data size = " + content.data.size() + ", hasmore:" + content.hasMore);
			        if (content.data.size() > 0) {
                        String begin = content.data.get(content.data.size() - 1).date;
                        String end = content.data.get(0).date;
                        Logger.debug(TAG, "数据时间范围，begin:" + begin + ", end:" + end);

                        // A refresh asks for items after the newest date held, so the first item
                        // of the reply is the newest time seen.
                        PrefsHelper.putString(RingDDApp.getContext(), "concern_feeds_newest_time", content.data.get(0).date);
                    }

			        // Example: mNewData holds items from an earlier refresh, and this refresh
			        // again reports hasmore, so a gap remains behind it. The earlier run becomes
			        // mOldData, the reply becomes the new run, and the old mOldData is discarded,
			        // so only one unjoined gap is ever tracked.
			        if (mNewData.size() > 0) {
			            // 之前已经更新了一些数据
                        if (content.hasMore) {
                            // 将之前刷新的数据直接添加入old列表中
							mOldData.clear();
                            mOldData.addAll(mNewData);
                            mNewData.clear();
                            mNewData.addAll(content.data);
                            // The promoted run keeps the hasmore it had as the new run, since its
                            // older end was never joined to anything.
                            oldHasMore = newHasMore;
                            mRefreshType = RefreshType.new_refresh;
                            Logger.debug(TAG, "之前更新了最新数据，但是数据没有和老的数据衔接，则抛弃老的数据, 更新一次缓存文件");

                            // 写缓存文件
                            if (mOldData.size() > 0) {
                            	ListContent<MessageData> cacheContent = new ListContent<>();
                            	cacheContent.hasMore = oldHasMore;
                            	cacheContent.data = mOldData;
								mCache.write(cacheContent);
                            }
                        } else {
                            // 将数据放置在New list的头部
							mNewData.addAll(0, content.data);
                            // A reply with no more pages was fetched from the newest date in
                            // mNewData, so it fits onto the head of the new run; that run is still
                            // separate from mOldData, so the view stays on it.
                            mRefreshType = RefreshType.new_refresh;
                            Logger.debug(TAG, "无更多数据，更新mNewRefreshData, 将新数据放在mNewRefreshData头部");
                        }
                    } else {
			            // 刚刚更新了新数据
                        mNewData.addAll(content.data);
                        // With hasmore set, the reply does not yet reach mOldData, so the view
                        // switches to the new run and later retrieveData calls fill the gap
                        // through fetchNewMore.
                        if (content.hasMore) {
                            mRefreshType = RefreshType.new_refresh;
                        } else {
                            mRefreshType = RefreshType.old_refresh;
                            // 将数据pend到Old data前面
							mOldData.addAll(0, mNewData);
                            mNewData.clear();
                            Logger.debug(TAG, "hasmore is false, mNewRefreshData 与mOldRefreshData 合并");
                            Logger.debug(TAG, "合并后大小， Old list size:" + mOldData.size());

                            // 写缓存
							if (mOldData.size() > 0) {
								ListContent<MessageData> cacheContent = new ListContent<>();
								// The joined run keeps oldHasMore, since joining at its newer end
								// does not change whether older pages exist.
								cacheContent.hasMore = oldHasMore;
								cacheContent.data = mOldData;
								mCache.write(cacheContent);
								cacheDirty = false;
								Logger.debug(TAG, "write cache, cache size:" + mOldData.size());
							}
                        }
                    }
                    // Recorded after the merge, so the promotion branch above still reads the flag
                    // of the previous refresh.
                    newHasMore = content.hasMore;
                }
				retrieving = false;
				failed = false;
				break;

			case 6:	// 刷新得到的更多新数据
			    content = (ListContent<MessageData>) msg.obj;
                if (content != null) {
                    Logger.debug(TAG, "get new data more size = " + content.data.size() + ", hasmore:" + content.hasMore);

                    if (content.data.size() > 0) {
                        String begin = content.data.get(content.data.size() - 1).date;
                        String end = content.data.get(0).date;
                        Logger.debug(TAG, "数据时间范围，begin:" + begin + ", end:" + end);
                    }

                    // Gap pages are older than the new run, so appending keeps it newest first.
                    mNewData.addAll(content.data);
                    if (content.hasMore) {
                        mRefreshType = RefreshType.new_refresh;
                        Logger.debug(TAG, "hasmore is true, 数据添加至mNewRefreshData");
                    } else {
                        // When hasmore is false the gap is closed: the new run moves onto the
                        // front of mOldData, the view returns to mOldData and the cache is
                        // rewritten, as in case 5.
                        mRefreshType = RefreshType.old_refresh;
                        // 将数据pend到Old data前面
						mOldData.addAll(0, mNewData);
                        mNewData.clear();
                        Logger.debug(TAG, "hasmore is false, mNewRefreshData 与mOldRefreshData 合并");
                        Logger.debug(TAG, "合并后大小， mOldRefreshData size:" + mOldData.size());

                        // 写缓存
						if (mOldData.size() > 0) {
							ListContent<MessageData> cacheContent = new ListContent<>();
							cacheContent.hasMore = oldHasMore;
							cacheContent.data = mOldData;
							mCache.write(cacheContent);
							cacheDirty = false;
							Logger.debug(TAG, "write cache, cache size:" + mOldData.size());
						}
                    }
                    newHasMore = content.hasMore;
                }

				retrieving = false;
				failed = false;
				break;
			}

			// Captured for the callback; observers receive the same code the fetch posted, failure
			// codes included.
			final int what = msg.what;
			// 通知显示数据
			EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
				@Override
				public void run() {
					observer.onListDataChanged(ConcernFeedList.this, what);
				}
			});
		}
	};

	/**
	 * Loads the first page: from the cache file when it is within the age limit and holds items,
	 * otherwise from the server with both bounds blank. A cache hit posts code 0 without setting
	 * cacheDirty, while a network reply sets it so that case 0 saves the page.
	 */
	private void fetchList() {
		// 如果缓存的新鲜度可以接受，则试图读取缓存
		if (!mCache.isExpired(345600000L)) {
			Logger.debug(TAG, "CollectList: cache is available! Use Cache!");
			ListContent<MessageData> content = mCache.read();
			if (content != null && content.data != null && content.data.size() > 0) {
				Logger.debug(TAG, "RingList: Read RingList Cache Success!");
				Message msg = handler.obtainMessage(
						0, content);
				handler.sendMessage(msg);
				return;
			}
		}
		Logger.debug(TAG, "cache is out of date or read cache failed!");

		String tBegin = "";
		String tEnd = "";

		Logger.info(TAG, "get data, tBegin:" + tBegin + ", tEnd:" + tEnd);

		String strXml = buildUrl(tBegin, tEnd);

		if (StringUtils.isEmpty(strXml)) {
			Logger.debug(TAG, "RingList: httpGetRingList Failed!");
			handler.sendEmptyMessage(1);
			return;
		}

		InputStream in;

		ListContent<MessageData> content;
		in = new ByteArrayInputStream(strXml.getBytes());
		content = DataParser.parseMessageList(in);
		if (content != null ) {
			Logger.debug(TAG, "list data size = " + content.data.size());
			cacheDirty = true;
			if (content.data.size() > 0) {
			    sortByDateDesc(content.data);
            }

			for (MessageData ring : content.data) {	// 只输出日期便于查看
				Logger.debug("MessageList", ring.date);
			}

			Message msg = handler.obtainMessage(0,
					content);
			handler.sendMessage(msg);
		} else {
			Logger.debug(TAG, "RingList:parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
			// Code 1 marks a failed first load.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Requests the page older than the last item of mOldData by sending that item's date as te. It
	 * needs mOldData to be non-empty, which retrieveData checks before calling it.
	 */
	private void fetchMore() {
		Logger.info(TAG, "retrieving more data, current old refresh list size = " +
						mOldData.size());
		// 获取更多数据时，将最后一条数据的时间作为tEnd发给服务器
		String tBegin = "";
		String tEnd;
		MessageData lastRing = mOldData.get(mOldData.size() - 1);
		tEnd = lastRing.date;
		Logger.debug(TAG, "get more data, tend:" + tEnd);

		String strXml = buildUrl(tBegin, tEnd);

		if (StringUtils.isEmpty(strXml)) {
			handler.sendEmptyMessage(2);
			return;
		}

		InputStream in;
		ListContent<MessageData> content = null;
		in = new ByteArrayInputStream(strXml.getBytes());
		// A parser index error counts as an unreadable reply and is reported as code 2.
		try {
			content = DataParser.parseMessageList(in);
		}catch(ArrayIndexOutOfBoundsException e){
			content = null;
		}
		if (content != null) {
			Logger.debug(TAG, "list data size = " + content.data.size());
			cacheDirty = true;
			if (content.data.size() > 0) {
			    sortByDateDesc(content.data);
            }
			for (MessageData r : content.data) {	// 只输出日期便于查看
				Logger.debug("MessageList", r.date);
			}

			Message msg = handler.obtainMessage(0,
					content);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Refreshes from the newest date held, taken from mNewData first because it is newer than
	 * mOldData, otherwise from mOldData; when both are empty, tb stays blank. An empty reply posts
	 * code 3 instead of 5, so handler never merges an empty refresh.
	 */
	private void fetchNew() {
		String tBegin = "";
		String tEnd = "";
		if (mNewData.size() > 0) {
			tBegin = mNewData.get(0).date;
			Logger.info(TAG, "getNewListData, tBegin from new refresh data:" + tBegin);
		} else if (mOldData.size() > 0) {
			tBegin = mOldData.get(0).date;
			Logger.info(TAG, "getNewListData, tBegin from old refresh data:" + tBegin);
		}

		String strXml = buildUrl(tBegin, tEnd);
		if (StringUtils.isEmpty(strXml)) {
			Logger.debug(TAG, "RingList: httpGetRingList Failed!");
			handler.sendEmptyMessage(4);
			return;
		}

		InputStream in;
		ListContent<MessageData> content;
		in = new ByteArrayInputStream(strXml.getBytes());
		content = DataParser.parseMessageList(in);
		if (content != null ) {
			if (content.data.size() > 0) {

			    sortByDateDesc(content.data);

				Message msg = handler.obtainMessage(5,
						content);
				handler.sendMessage(msg);

				for (MessageData ring : content.data) {	// 只输出日期便于查看
					Logger.debug("MessageList", ring.date);
				}
			} else {
				Logger.debug(TAG, "refresh data size is 0, no new data");
				handler.sendEmptyMessage(3);
			}
		} else {
			Logger.debug(TAG, "RingList:parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Fills the gap between the two runs: tb is the newest date in mOldData and te the oldest date
	 * in mNewData. The reply goes to code 6 even when it is empty, and its hasmore flag then
	 * decides whether the runs are joined.
	 */
	private void fetchNewMore() {
	    String tBegin = "";
	    String tEnd = "";

	    if (mOldData != null && mOldData.size() > 0) {
	        tBegin = mOldData.get(0).date;
        }

	    if (mNewData != null && mNewData.size() > 0) {
	        tEnd = mNewData.get(mNewData.size() - 1).date;
        }
		Logger.info(TAG, "getNewListDataMore, tBegin:" + tBegin + ", tEnd:" + tEnd);

        String strXml = buildUrl(tBegin, tEnd);
		if (StringUtils.isEmpty(strXml)) {
			Logger.debug(TAG, "RingList: httpGetRingList Failed!");
			handler.sendEmptyMessage(4);
			return;
		}

		InputStream in;
		ListContent<MessageData> content;
		in = new ByteArrayInputStream(strXml.getBytes());
		content = DataParser.parseMessageList(in);
		if (content != null ) {
			if (content.data.size() > 0) {
			    sortByDateDesc(content.data);
            }
			// 通知显示新数据
			Message msg;
			msg = handler.obtainMessage(6,
					content);
			handler.sendMessage(msg);

			for (MessageData ring : content.data) {	// 只输出日期便于查看
				Logger.debug("MessageList", ring.date);
			}
		} else {
			Logger.debug(TAG, "RingList:parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Orders newest first by comparing the date strings as text, so the order follows character
	 * order; for example "10" sorts ahead of "09". If a comparison throws, as it does for a null
	 * date, the pair counts as equal.
	 */
	private void sortByDateDesc(ArrayList<MessageData> list) {
		Collections.sort(list, new Comparator<MessageData>() {
			public int compare(MessageData arg0, MessageData arg1) {
				try {
					return -arg0.date.compareTo(arg1.date);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return 0;
			}
		});
	}

	@Override
	public Object get(int i) {
		// Reads from whichever run is shown; it returns null when that run is empty, and an index
		// past the end throws from ArrayList.get.
		if (mRefreshType == RefreshType.new_refresh) {
			if (mNewData.size() > 0)
				return mNewData.get(i);
		} else {
			if (mOldData.size() > 0)
				return mOldData.get(i);
		}
		return null;
	}

	@Override
	public void del(int i) {

	}

	@Override
	public String getListId() {
		return "concern_feeds_" + mFeedId;
	}

	@Override
	public String getBaseURL() {
		return null;
	}

	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_concern_feeds;
	}

	@Override
	public boolean hasMoreData() {
		if (mRefreshType == RefreshType.old_refresh) {
			return oldHasMore;
		} else {
			return newHasMore;
		}
	}

	@Override
	public boolean isRetrieving() {
		return retrieving;
	}

	@Override
	public void refreshData() {
		// The flags are set on the calling thread before the background fetch starts, so
		// isRetrieving is true at once.
		retrieving = true;
		failed = false;
		reloading = false;
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				fetchNew();
			}
		});
	}

	@Override
	public void reloadData() {
		Logger.debug(TAG, "reloaddata");
		retrieving = true;
		failed = false;
		// Unlike refreshData, this reloads the first page through fetchList, from the cache when
		// it is fresh, and handler empties both runs before merging.
		reloading = true;
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				fetchList();
			}
		});
	}

	@Override
	public void retrieveData() {
		// Picks the next fetch from the shown run: an empty run starts it, and a non-empty run
		// pages further only while its hasmore flag is true. Otherwise nothing starts, retrieving
		// is left unchanged and no observer is notified.
		if (mRefreshType == RefreshType.old_refresh) {
			Logger.debug(TAG, "retrieveData, old refresh type");
			// 列表为空时，获取第一页数据
			if (mOldData == null || mOldData.size() == 0) {
				retrieving = true;
				failed = false;
				reloading = false;
				ThreadUtils.runInBackground(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "retrieveData, old refresh type, getListData");
						fetchList();
					}
				});
			} else {
				if (oldHasMore) {
					retrieving = true;
					failed = false;
					reloading = false;
					ThreadUtils.runInBackground(new Runnable() {
						@Override
						public void run() {
							Logger.debug(TAG, "retrieveData, old refresh type, getListDataMore");
							fetchMore();
						}
					});
				}
			}
		} else {
			Logger.debug(TAG, "retrieveData, new refresh type");
			if (mNewData == null || mNewData.size() == 0) {
				retrieving = true;
				failed = false;
				reloading = false;
				ThreadUtils.runInBackground(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "retrieveData, new refresh type, getNewListData");
						fetchNew();
					}
				});
			} else {
				if (newHasMore) {
					retrieving = true;
					failed = false;
					reloading = false;
					ThreadUtils.runInBackground(new Runnable() {
						@Override
						public void run() {
							Logger.debug(TAG, "retrieveData, new refresh type, getNewListDataMore");
							fetchNewMore();
						}
					});
				}
			}
		}
	}

	@Override
	public int size() {
		// Counts the same run that get reads from.
		if (mRefreshType == RefreshType.new_refresh) {
			return mNewData.size();
		} else {
			return mOldData.size();
		}
	}

	public enum ListSource {
		concern_work,
		message_feeds
	}
}
