/*
 * Keeps a paged, date-ordered list of ring or video items for one uid, built from a local cache
 * file and network pages fetched by date cursors. The public entry points set flags and run a
 * private load method on a ThreadUtils worker. Each load method sends a numbered message to the
 * handler, which merges the page into oldData or newData, updates the hasMore flags and the cache,
 * and posts the code to list observers. oldData is a contiguous run of items reaching back in
 * time, and newData holds newer refreshed items not yet joined to it. refreshType picks which of
 * the two get, size and hasMoreData expose.
 */
package app.list;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.AppLifecycleListener;
import app.ui.view.ListObserver;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ConcernRingList implements DDList {
	private static final String TAG = "ConcernRingList";

	/**
	 * Sent as the pagesize request parameter on every fetch.
	 */
	private static final int PAGE_SIZE = 25;
	/**
	 * Chooses the cache file name, the list id prefix and the request action, so a ring list and a
	 * video list for the same uid never share data.
	 */
	public enum Source {ring, video}

	private String listKey;

	private boolean retrieving = false;
	private boolean newHasMore = true;
	private boolean oldHasMore = true;
	private boolean retrieveFailed = false;
	private boolean reloading = false;
	/**
	 * Set only by network loads, so handler code 0 writes freshly downloaded data to the cache
	 * while a page read from the cache is not written back.
	 */
	private boolean pendingCache = false;
	private RingListFile cache;

	private ArrayList<RingData> oldData;
	private ArrayList<RingData> newData;

	private Source source;

	/**
	 * new_refresh exposes newData while it is still separated from oldData by a gap; old_refresh
	 * exposes oldData.
	 */
	private enum RefreshType{
		new_refresh, old_refresh
	}
	private RefreshType refreshType = RefreshType.old_refresh;
	public ConcernRingList(String uid, Source source){
		oldData = new ArrayList<>();
		newData = new ArrayList<>();
		if(source == Source.ring){
			cache = new RingListFile("concern_ring_" + uid + ".tmp");
		} else {
			cache = new RingListFile("concern_video_" + uid + ".tmp");
		}

		this.listKey = uid;
		this.source = source;

		// Field initializers run before the constructor body, so cacheObserver is already assigned
		// when it is registered here.
		EventBus.getInstance().register(EventType.OBSERVER_APP, cacheObserver);
	}

	private AppLifecycleListener cacheObserver = new AppLifecycleListener() {
		@Override
		public void setCheckedState(boolean isChecked, boolean showSelection) {

		}

		@Override
		public void clearSelection() {

		}

		@Override
		public void onBackground() {
			// Unjoined refreshed items are written to the cache with newHasMore, so the cache then
			// starts from the newest items instead of the older oldData run.
			if (newData.size() > 0) {
				Logger.debug(TAG, "app退出时，如果刷新的数据与老数据尚未衔接，则复写老数据, 更新缓存文件");
				ListContent<RingData> listData = new ListContent<RingData>();
				listData.hasMore = newHasMore;
				listData.data = newData;

				cache.write(listData);
			}

		}
	};

	// Handle the result.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 a full or older page, 1 first load failed, 2 older page failed, 3 refresh
			// returned nothing, 4 refresh failed, 5 newest page, 6 page filling the gap between
			// newData and oldData.
			switch (msg.what) {
				case 0: // list data retrieved
					ListContent<RingData> listData = (ListContent<RingData>) msg.obj;
					if (listData != null) {
						Logger.debug(TAG, "list data size = " + listData.data.size() +", hasmore:" + listData.hasMore);
						// reloading is set by reloadData and cleared by every other entry point,
						// so the same code 0 either replaces the list or appends an older page.
						if (reloading) {
							// 如果是刷新全部旧数据
							oldData.clear();
							newData.clear();
						} // end if reloading

						if (oldData == null) {
							oldData = listData.data;
						} else {
							oldData.addAll(listData.data);
						}
						oldHasMore = listData.hasMore;

						listData.data = oldData;

						// 写缓存文件
						if (pendingCache && oldData.size() > 0) {
							cache.write(listData);
							pendingCache = false;
						}

					}// end if listData != null
					retrieving = false;
					retrieveFailed = false;

					break;
				case 5: // new data retrieved
					listData = (ListContent<RingData>) msg.obj;
					if (listData != null) {
						Logger.debug(TAG, "get new data size = " + listData.data.size() +", hasmore:" + listData.hasMore);
						if (listData.data.size() > 0) {
							Logger.debug(TAG, "begin:" + listData.data.get(listData.data.size() - 1).date + ", end:" + listData.data.get(0).date);
						}
						// 如果之前被调用过retrievenewdata
						if (newData.size() > 0) {
							// More items exist between this page and newData, so the pending
							// newData takes the place of oldData, oldHasMore takes the previous
							// newHasMore, and this page becomes newData, shown on its own.
							if (listData.hasMore) {
								// 如果有更多数据，说明有数据被遗漏
								// 抛弃老的数据，以newData替换
								oldData.clear();
								oldData.addAll(newData);
								newData.clear();
								newData.addAll(listData.data);
								oldHasMore = newHasMore;
								refreshType = RefreshType.new_refresh;
								Logger.debug(TAG, "之前更新了最新数据，但是数据没有和老的数据衔接，则抛弃老的数据, 更新一次缓存文件");
								if (oldData.size() > 0) {
									ListContent<RingData> contenData = new ListContent<>();
									contenData.hasMore = oldHasMore;
									contenData.data = oldData;
									cache.write(contenData);
								}
							} else {
								// 如果没有更多的更新，更新mNewRefreshData
								newData.addAll(0, listData.data);
								refreshType = RefreshType.new_refresh;
								Logger.debug(TAG, "无更多数据，更新mNewRefreshData, 将新数据放在mNewRefreshData头部");
							}
						} else {
							// First refresh: if hasMore is true a gap may remain before oldData,
							// so newData is shown on its own; otherwise the page joins directly
							// onto the front of oldData.
							newData.addAll(listData.data);
							if (listData.hasMore) {
								refreshType = RefreshType.new_refresh;
							} else {
								refreshType = RefreshType.old_refresh;
								// Example: oldData [D3,D2,D1] and a refresh page [D5,D4] with
								// hasMore false gives oldData [D5,D4,D3,D2,D1] and an empty
								// newData.
								oldData.addAll(0, newData);
								newData.clear();
								Logger.debug(TAG, "hasmore is false, mNewRefreshData 与mOldRefreshData 合并");
								Logger.debug(TAG, "合并后大小， Old list size:" + oldData.size());
								if (oldData.size() > 0) {
									ListContent<RingData> contenData = new ListContent<>();
									contenData.hasMore = oldHasMore;
									contenData.data = oldData;
									cache.write(contenData);
									pendingCache = false;
									Logger.debug(TAG, "write cache, cache size:" + oldData.size());
								}
							}
						}

						// Tracks whether the gap between newData and oldData is still open;
						// retrieveData reads it to decide whether to call loadNewDataMore.
						newHasMore = listData.hasMore;

					}
					retrieving = false;
					retrieveFailed = false;
					break;
				case 1: // retrieving list data failed
					retrieving = false;
					retrieveFailed = true;
					break;
				case 2: // retrieving more data failed
				case 4: // retrieving new data failed
					retrieving = false;
					retrieveFailed = true;
					break;
				// Reported with retrieveFailed true even though the request itself succeeded.
				case 3: // no new data
					retrieving = false;
					retrieveFailed = true;
					break;
				case 6: // more new data retrieved
					listData = (ListContent<RingData>)msg.obj;
					if (listData != null) {
						Logger.debug(TAG, "get new data more size = " + listData.data.size() +", hasmore:" + listData.hasMore);
						if (listData.data.size() > 0) {
							Logger.debug(TAG, "begin:" + listData.data.get(listData.data.size() - 1).date + ", end:" + listData.data.get(0).date);
						}
						// Gap pages are older than everything in newData, so they are appended at
						// its end.
						newData.addAll(listData.data);

						if (listData.hasMore) {
							refreshType = RefreshType.new_refresh;
							Logger.debug(TAG, "hasmore is true, 数据添加至mNewRefreshData");
						} else {
							refreshType = RefreshType.old_refresh;
							// Once the gap is closed, newData goes to the front of oldData and
							// oldData is exposed again.
							oldData.addAll(0, newData);
							newData.clear();        // 添加至老数据中后，清空新数据

							Logger.debug(TAG, "hasmore is false, mNewRefreshData 与mOldRefreshData 合并");
							Logger.debug(TAG, "合并后大小， mOldRefreshData size:" + oldData.size());

							// write to cache
							if (oldData.size() > 0) {
								ListContent<RingData> contenData = new ListContent<>();
								contenData.hasMore = oldHasMore;
								contenData.data = oldData;
								cache.write(contenData);
								pendingCache = false;
								Logger.debug(TAG, "write cache, cache size:" + oldData.size());
							}
						}

						newHasMore = listData.hasMore;
					}
					retrieving = false;
					retrieveFailed = false;
					break;
			}
			// Copied into a final local for the anonymous callback; every code, failures included,
			// is forwarded to observers.
			final int what = msg.what;
			EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
				@Override
				public void onNotify() {
					observer.onDataChanged(ConcernRingList.this, what);
				}
			});
		}
	};

	// 从网上获取数据
	private  void loadListData() {
		// The age limit passed is 4 * 86400 * 1000 = 345,600,000, four days' worth of
		// milliseconds; outside a reload, an unexpired cache with at least one item is used
		// without any network request.
		if (!reloading && !cache.isExpired(4 * 86400 * 1000)) {
			Logger.debug(TAG, "CollectList: cache is available! Use Cache!");
			ListContent<RingData> cacheListData = cache.read();
			if (cacheListData != null) {
				if (cacheListData.data != null && cacheListData.data.size() > 0) {
					Logger.debug(TAG, "RingList: Read RingList Cache Success!");
					Message msg = handler.obtainMessage(0,
							cacheListData);
					handler.sendMessage(msg);
					return;
				}
			}
		}

		Logger.debug(TAG, "cache is out of date or read cache failed!");

		// Both cursors are empty, so the request asks for the newest page with no date bounds.
		String tBegin = "";
		String tEnd = "";
		Logger.debug(TAG, "get data, tBegin:" + tBegin +", tEnd:" + tEnd);
		String httpResult = this.httpGetListData(tBegin, tEnd);
		if (StringUtils.isEmpty(httpResult)) {
			Logger.debug(TAG, "RingList: httpGetRingList Failed!");
			handler.sendEmptyMessage(1);
			return;
		}

		ListContent<RingData> ringListData = DataParser.parseRingListJson(
				new ByteArrayInputStream(httpResult.getBytes()));
		if (ringListData != null) {
			Logger.debug(TAG, "list data size = " + ringListData.data.size());
			// Marks this result for caching once the handler has merged it.
			pendingCache = true;
			Message msg = handler.obtainMessage(0, ringListData);
			handler.sendMessage(msg);
		} else {
			Logger.debug(TAG, "RingList:parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
			handler.sendEmptyMessage(1);
		}

	}


	// 获取更多数据
	private void loadMoreData() {
		Logger.debug(TAG, "retrieving more data, list size = " + oldData.size());
		ListContent<RingData> listData = null;
		// Needs a non-empty oldData; retrieveData calls this only when oldData has items. The
		// oldest item's date becomes the te cursor for the next older page.
		RingData lastData = oldData.get(oldData.size()-1);
		String tBegin = "";
		String tEnd = lastData.date;
		Logger.debug(TAG, "get more data, tend:" + tEnd);
		String httpResult = this.httpGetListData(tBegin, tEnd);
		if (StringUtils.isEmpty(httpResult)) {
			handler.sendEmptyMessage(2);
			return;
		}
		try {
			listData = DataParser.parseRingListJson(new ByteArrayInputStream(httpResult
					.getBytes()));
		}catch(ArrayIndexOutOfBoundsException e){
		}
		if (listData != null) {
			Logger.debug(TAG, "list data size = " + listData.data.size());
			pendingCache = true;
			// Sent as code 0, so the handler appends it to oldData because retrieveData has
			// cleared reloading.
			Message msg = handler.obtainMessage(0, listData);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	private void loadNewData() {
		ListContent<RingData> listData = null;
		String tBegin = "";
		String tEnd = "";
		// The newest known date, taken from newData first and otherwise from oldData, becomes tb
		// so that only later items come back.
		if (newData.size() > 0) {
			tBegin = newData.get(0).date;
			Logger.debug(TAG, "getNewListData, tBegin from new refresh data:" + tBegin);
		} else if (oldData.size() > 0) {
			tBegin = oldData.get(0).date;
			Logger.debug(TAG, "getNewListData, tBegin from old refresh data:" + tBegin);
		}
		String httpResult = this.httpGetListData(tBegin, tEnd);
		if (StringUtils.isEmpty(httpResult)) {
			Logger.debug(TAG, "RingList: httpGetRingList Failed!");
			handler.sendEmptyMessage(4);
			return;
		}

		listData = DataParser.parseRingListJson(
				new ByteArrayInputStream(httpResult.getBytes()));
		if (listData != null) {
			// An empty page is sent as code 3 rather than 5, so the lists and refreshType stay as
			// they are.
			if (listData.data.size() > 0) {
				Message msg = handler.obtainMessage(
						5, listData);
				handler.sendMessage(msg);
			} else {
				Logger.debug(TAG, "refresh data size is 0, no new data");
				handler.sendEmptyMessage(3);
			}
		} else {
			Logger.debug(TAG, "RingList:parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
			handler.sendEmptyMessage(4);
		}
	}

	private void loadNewDataMore() {

		ListContent<RingData>listData = null;
		String tBegin = "";
		String tEnd = "";

		// tb is the newest date in oldData and te the oldest date in newData, which asks for the
		// items lying between the two lists.
		if (oldData != null && oldData.size() > 0) {
			tBegin = oldData.get(0).date;
		}
		if (newData != null && newData.size() > 0) {
			tEnd = newData.get(newData.size()-1).date;
		}

		Logger.debug(TAG, "getNewListDataMore, tBegin:" + tBegin +", tEnd:" + tEnd);

		String httpResult = this.httpGetListData(tBegin, tEnd);
		if (StringUtils.isEmpty(httpResult)) {
			Logger.debug(TAG, "RingList: httpGetRingList Failed!");
			handler.sendEmptyMessage(4);
			return;
		}

		listData = DataParser.parseRingListJson(
				new ByteArrayInputStream(httpResult.getBytes()));
		if (listData != null) {
			Message msg = handler.obtainMessage(
					6, listData);
			handler.sendMessage(msg);
		} else {
			Logger.debug(TAG, "RingList:parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
			handler.sendEmptyMessage(4);
		}
	}

	private String httpGetListData( String tBegin, String tEnd) {
		// Example: tBegin "" and tEnd "" give "&pagesize=25&tb=&te="; the helper's return value is
		// used as the response body, and an empty one counts as failure.
		String params = "&pagesize=" + PAGE_SIZE + "&tb=" + tBegin + "&te=" + tEnd;

		String url = null;
		if (source == Source.ring) {
			url = HttpRequestHelper.requestUserAction("concerned", params);
		} else {
			url = HttpRequestHelper.requestUserAction("videoconcerned", params);
		}
		return url;
	}

	@Override
	public Object get(int index) {
		// Returns null when the active list is empty; an index past the end of a non-empty list
		// throws from ArrayList.get.
		if (refreshType == RefreshType.new_refresh) {
			if (newData.size() > 0) {
				return newData.get(index);
			}
		} else {
			if (oldData.size() > 0) {
				return oldData.get(index);
			}
		}

		return null;
	}

	@Override
	public String getBaseURL() {
		return null;
	}

	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_ring_concern;
	}

	@Override
	public void del(int index) {}

	@Override
	public String getListId() {
		if (source == Source.ring) {
			return "concern_ring_" + listKey;
		} else {
			return "concern_video_" + listKey;
		}
	}

	@Override
	public boolean hasMoreData() {
		// Reports the flag that belongs to whichever list is currently exposed.
		if (refreshType == RefreshType.old_refresh) {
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
		retrieving = true;
		retrieveFailed = false;
		reloading = false;

		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				loadNewData();
			}
		});
	}

	@Override
	public void reloadData() {
		Logger.debug(TAG, "reloaddata");

		retrieving = true;
		retrieveFailed = false;
		reloading = true;
		if (cache != null) {
			cache.exists();
		}

		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				loadListData();
			}
		});
	}

	@Override
	public void retrieveData() {
		// In each mode, an empty active list triggers a first load and a non-empty one loads more
		// only while its hasMore flag is true; otherwise nothing happens and retrieving stays
		// false.
		if (refreshType == RefreshType.old_refresh) {
			Logger.debug(TAG, "retrieveData, old refresh type");
			if (oldData == null || oldData.size() == 0) {
				// 之前没有数据，刷新数据
				retrieving = true;
				retrieveFailed = false;
				reloading = false;
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "retrieveData, old refresh type, getListData");
						loadListData();
					}
				});
			} else if (oldHasMore) {
				// 有更多数据，获取更多的数据
				retrieving = true;
				retrieveFailed = false;
				reloading = false;
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "retrieveData, old refresh type, getListDataMore");
						loadMoreData();
					}
				});
			}
		} else {
			Logger.debug(TAG, "retrieveData, new refresh type");
			if (newData == null || newData.size() == 0) {
				retrieving = true;
				retrieveFailed = false;
				reloading = false;
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "retrieveData, new refresh type, getNewListData");
						loadNewData();
					}
				});
			} else if (newHasMore) { // 如果还有跟多数据，继续载入更多数据
				retrieving = true;
				retrieveFailed = false;
				reloading = false;
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "retrieveData, new refresh type, getNewListDataMore");
						loadNewDataMore();
					}
				});
			}
		}
	}

	@Override
	public int size() {
		// Matches get, so observers see the size of the same list that get indexes.
		if (refreshType == RefreshType.new_refresh) {
			return newData.size();
		} else {
			return oldData.size();
		}
	}
}
