/*
 * Keeps a paged list of comments, or of lyric entries when isLyric is set, for one resource id,
 * and notifies list observers as pages arrive. retrieveData and reloadData set the state flags on
 * the calling thread and run loadFirstPage or loadNextPage through ThreadUtils. Those workers
 * fetch and parse a page and post it to the handler as message 0, or as 1 or 2 on failure. The
 * handler merges or replaces items, updates hasMore and the flags, then posts an
 * OBSERVER_LIST_DATA event that carries the message code. currentPage records the last page
 * fetched, so the next request asks for the one after it.
 */
package app.list;

import android.os.Handler;
import android.os.Message;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventBus.ObserverCallback;
import app.message.EventType;
import app.ui.view.ListObserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * 获取评论列表。
 */

public class CommentList implements DDList {
	private static final String TAG = "CommentList";
	/**
	 * Sent as pagesize, and also used to work out the next page from the item count when
	 * currentPage is unknown.
	 */
	private static final int PAGE_SIZE = 25;
	private boolean reloading = false;  // 标记为重新加载数据
	private boolean hasMore = true;
	private boolean retrieving = false; // 正在下载数据
	private boolean loadFailed = false;    // 记录是否加载失败
	/**
	 * Number of hot comments taken from the first page; loadNextPage subtracts them from
	 * items.size() before doing page arithmetic.
	 */
	private int hotCommentNum;
	private boolean isLyric;
	private boolean verifyData;
	private int currentPage = -1;       // 当前已经加载到的page，和服务器的page一致，从0开始。

	// cache机制
	private boolean cachePending = false;  // 记录是否有数据待缓存

	private String resourceId = "";
	private ArrayList<CommentData> items = new ArrayList<>();

	/**
	 * Defaults to the comment endpoint with verifyData on; verifyData is passed to every parse
	 * call.
	 */
	public CommentList(String resourceId) {
		this.resourceId = resourceId;
		this.isLyric = false;
		verifyData = true;
	}

	public CommentList(String resourceId, boolean isLyric) {
		this.resourceId = resourceId;
		this.isLyric = isLyric;
		verifyData = true;
	}
	public CommentList(String resourceId, boolean isLyric, boolean verifyData) {
		this.resourceId = resourceId;
		this.isLyric = isLyric;
		this.verifyData = verifyData;
	}

	@Override
	public String getBaseURL() {
		return null;
	}

	@Override
	public void refreshData() {

	}

	@Override
	public Object get(int index) {
		// Out-of-range indexes, negatives included, return null instead of throwing.
		if (index >= items.size() || index < 0)
			return null;
		return items.get(index);
	}


	@Override
	public String getListId() {
		// The id depends on the list kind, e.g. resource 42 gives lyric_list_42 or
		// comment_list_42, so the two lists of one resource stay distinct.
		if (isLyric) {
			return "lyric_list_" + resourceId;
		} else {
			return "comment_list_" + resourceId;
		}
	}

	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_comment;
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
	public void reloadData() {
		// The flags are set before the worker starts, so isRetrieving reports true at once;
		// reloading tells the handler to replace items rather than append to them.
		retrieving = true;
		loadFailed = false;
		reloading = true;
		ThreadUtils.execute(new Runnable() {
			@Override public void run() {
				loadFirstPage();
			}
		});
	}

	private String buildUrl(int page) {
		// Example: page 2 for resource 42 gives &page=2&pagesize=25&rid=42, which is passed to the
		// lyriclist or getcommentlist action.
		String parameters = "&page=" + page + "&pagesize=" + PAGE_SIZE + "&rid=" + resourceId;
		String requestURL;
		if (isLyric) {
			requestURL = HttpRequestHelper.requestUserAction("lyriclist", parameters);
		} else {
			requestURL = HttpRequestHelper.requestUserAction("getcommentlist", parameters);
		}
		return requestURL;
	}

	private void loadFirstPage() {
		Logger.log(TAG,"getListData");

		String requestURL = buildUrl(0);
		// An empty string counts as a failed first load and is reported as message 1.
		if (StringUtils.isEmpty(requestURL)) {
			Logger.log(TAG,"RingList: httpGetRingList Failed!");
			handler.sendEmptyMessage(1);
			return;
		}

		ListContent<CommentData> listContent;
		// The string from buildUrl is parsed as bytes; the second argument is false here and true
		// in loadNextPage.
		listContent = DataParser.parseCommentListFull(new ByteArrayInputStream(requestURL.getBytes()), false, verifyData);
		if (listContent != null) {
			// hotCommentNum is set only from the first page, and later page arithmetic depends on
			// it.
			hotCommentNum = listContent.hotCommentNum;
			Logger.log(TAG,"list data size = " + listContent.data.size() + ", hotCommentNum:" + hotCommentNum);

			Logger.log(TAG,"UserList: Read from network Success! send MESSAGE_SUCCESS_RETRIEVE_DATA");
			cachePending = true;
			// currentPage is reset to 0 on the worker thread, before the handler has merged the
			// items.
			currentPage = 0;
			Message message = handler.obtainMessage(0, listContent);
			handler.sendMessage(message);
		} else {
			Logger.log(TAG,"RingList: but parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
			handler.sendEmptyMessage(1);
		}
	}

	private void loadNextPage() {
		Logger.log(TAG,"retrieving more data, list size = " + (items.size() - hotCommentNum));
		int page;
		// currentPage stays -1 until a page loads through this object, so the page is worked out
		// from the item count instead. For example, 30 items with 5 hot give (30-5)/25 = 1, while
		// 10 items give 0 and the first page is requested again; integer division drops any
		// partial page.
		if (currentPage < 0) {
			// 没有cache的时候，少于一页，则重载第一页；多于一页时，从下一页开始，这种情况下应该是从cache读取的，但当前不缓存评论数据。
			// items.size() - hotCommentNum < PAGE_SIZE的情况。
			page = (items.size() - hotCommentNum) / PAGE_SIZE;
			Logger.log(TAG,"没有cache current page 记录，通过list size 计算页数， 下一页，page：" + page);
		} else {
			// 有cache的时候，必然是多于1页，所以下一页是 page+1
			page = currentPage + 1;
			Logger.log(TAG,"有 cache current page 记录，下一页，page：" + page);
		}
		String url = buildUrl(page);
		// This failure is message 2, so observers can tell a failed append from a failed first
		// load.
		if (StringUtils.isEmpty(url)) {
			handler.sendEmptyMessage(2);
			return;
		}

		ListContent<CommentData> listContent = null;
		// An ArrayIndexOutOfBoundsException from parsing is swallowed and leaves listContent null,
		// which is then reported as message 2.
		try {
			listContent = DataParser.parseCommentListFull(new ByteArrayInputStream(url.getBytes()), true, verifyData);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		if (listContent != null) {
			Logger.log("RingList", "list data size = " + listContent.data.size());
			cachePending = true;
			// currentPage advances only after a successful parse, so a failed page is requested
			// again on the next retrieveData.
			currentPage = page;
			Message message = handler.obtainMessage(0, listContent);
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void retrieveData() {
		// An empty list loads the first page; otherwise the next page loads only while hasMore is
		// true, and when it is false nothing runs and no observer event is posted.
		if (items == null || items.size() == 0) {
			retrieving = true;
			loadFailed = false;
			reloading = false;
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					loadFirstPage();
				}
			});
		} else {
			if (hasMore) {
				retrieving = true;
				loadFailed = false;
				reloading = false;
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						loadNextPage();
					}
				});
			}
		}
	}

	@Override
	public int size() {
		return items.size();
	}
	@Override
	public void del(int index) {
		// DO nothing
	}

	public String getResourceId() {
		return resourceId;
	}


	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * created this list; all changes to items happen there, not on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: { // 获取数据成功
					ListContent<CommentData> listContent = (ListContent<CommentData>) msg.obj;
					// A null payload ends the retrieval without touching items or hasMore.
					if (listContent == null) {
						retrieving = false;
						loadFailed = false;
						break;
					}
					Logger.log("RingList", "new obtained list data size = " + listContent.data.size());
					// A reload clears and refills the same ArrayList instance; a normal load
					// appends, so a first page is added after any items already present.
					if (reloading) {
						items.clear();
						items.addAll(listContent.data);
					} else {
						if (items == null) {
							items = listContent.data;
						} else {
							items.addAll(listContent.data);
						}
					}

					hasMore = listContent.hasMore;
					// The parsed container is pointed at the full merged list rather than at the
					// new page alone.
					listContent.data = items;

					// 清除待缓存标志
					if (cachePending && items.size() > 0) {
						cachePending = false;
					}
				}
					retrieving = false;
					loadFailed = false;
					break;
				// Both failure codes clear retrieving and set loadFailed, leaving items, hasMore
				// and currentPage unchanged.
				case 1: // 获取数据失败
				case 2: // 追加数据失败
					retrieving = false;
					loadFailed = true;
					break;
			}
			// Every message code, success or failure, is forwarded to observers after the state
			// above has been updated.
			final int msgType = msg.what;
			EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
				@Override
				public void onCallback() {
					observer.onDataChanged(CommentList.this, msgType);
				}
			});
		}
	};
}
