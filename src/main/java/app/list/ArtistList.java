/*
 * Holds a paged list of artists: the first page comes from a file cache or the network, and later
 * pages come from the network. retrieveData runs loadFirstPage or loadNextPage on TaskExecutor,
 * and each fetches and parses one page. The parsed result goes to handler, which appends the
 * items, updates hasMore and retrieving, and writes the merged list to the cache when needSave is
 * set. The handler then posts the message code to list observers through the event bus; the
 * loaders set currentPage and needSave before sending, so the handler sees them.
 */
package app.list;

import android.os.Handler;
import android.os.Message;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventBus.ObserverCallback;
import app.message.EventType;
import app.ui.view.ListObserver;

import com.soldaren.base.bean.ArtistData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * 艺术家列表的数据结构对象
 */
public class ArtistList implements DDList {
	private static final String TAG = "ArtistList";
	/**
	 * Items asked per request; loadNextPage also divides the list size by it to work out the next
	 * page.
	 */
	private static final int PAGE_SIZE = 25;
	private String listId;
	private ArtistListCache cache = null;
	private boolean hasMore = true;
	private boolean retrieving = false;
	private boolean failed = false;
	/**
	 * Index of the last page merged, or -1 when none is known; the first request uses page 0.
	 */
	private int currentPage = -1;
	/**
	 * Set only by a successful network load and cleared after a write, so data just read back from
	 * the cache is not written again.
	 */
	private boolean needSave = false;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this list, so all
	 * merging into artists happens on that thread. Code 0 carries a ListContent, 1 marks a failed
	 * first page and 2 a failed later page; the same code is passed to observers.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			final int observerWhat = msg.what;

			switch (msg.what) {
			case 0:
				ListContent content = (ListContent) msg.obj;
				if(null != content) {
					Logger.log("RingList", "new obtained list data size = " + content.data.size());
					if (artists == null) {
						artists = content.data;
					} else {
						artists.addAll(content.data);
					}
					hasMore = content.hasMore;
					// Points the content at the whole accumulated list and stamps the current
					// page, so the cache file holds every page loaded so far and the page to
					// continue from.
					content.data = artists;
					if(currentPage >=0) {
						content.page = currentPage;
					}
					if(needSave && artists.size() > 0) {
						cache.write(content);
						needSave = false;
					}
				}
				retrieving = false;
				failed = false;
				break;
			case 1:
			case 2:
				retrieving = false;
				failed = true;
				break;
			}
			// 通知数据观察者数据已经有变化
			EventBus.getInstance().post(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
				@Override
				public void onNotify() {
					observer.onDataUpdate(ArtistList.this, observerWhat);
				}
			});
		}
	};
	
	private ArrayList<ArtistData> artists = new ArrayList<ArtistData>();
	public ArtistList(String listId) {
		cache = new ArtistListCache("artist_" + listId + ".tmp");
		this.listId = listId;
	}
	/**
	 * Performs the request itself and returns the response body, which callers parse as XML; a
	 * null or empty result counts as failure.
	 */
	private String getPageUrl(int page) {
		String pageContent = "&page=" + page + "&pagesize=" + PAGE_SIZE + "&listid=" + listId;
		String xmlString = HttpRequestHelper.requestUserAction("hotartist", pageContent);
		return xmlString;
	}
	private void loadFirstPage() {
		// The age limit passed is 4 * 60 * 60 * 1000 = 14,400,000. A fresh cache is used only if
		// it parses and holds at least one item; otherwise control falls through to the network.
		if(!cache.isExpired(4 * 60 * 60 * 1000)) {
			Logger.log(TAG, "CollectList: cache is available! Use Cache!");
			ListContent content = cache.read();
			if(null != content) {
				ArrayList<ArtistData> list = content.data;
				if(null != list && list.size() > 0) {
					Logger.log(TAG,"RingList: Read RingList Cache Success!");
					currentPage = content.page;
					Message msg = handler.obtainMessage(0, content);
					handler.sendMessage(msg);
					return;
				}
			}
		}
		
		Logger.log(TAG,"RingList: cache is out of date or read cache failed!");
		String url = getPageUrl(0);
		if (StringUtils.isEmpty(url)) {
			Logger.log(TAG,"RingList: httpGetRingList Failed!");
			handler.sendEmptyMessage(1);
		} else {
			ListContent content = null;
			try{
				// An ArrayIndexOutOfBoundsException from the parser leaves content null, which is
				// reported as code 1.
				content = DataParser.parseArtistList(new ByteArrayInputStream(url.getBytes()));
			} catch (ArrayIndexOutOfBoundsException e) {
				// Fall through.
			}
			if(null != content) {
				Logger.log(TAG, "list data size = " + content.data.size());
				Logger.log(TAG,"RingList: Read from network Success! send MESSAGE_SUCCESS_RETRIEVE_DATA");
				needSave = true;
				currentPage = 0;
				Message msg = handler.obtainMessage(0, content);
				handler.sendMessage(msg);
			} else {
				Logger.log(TAG,"RingList:parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
				handler.sendEmptyMessage(1);
			}
		}
	}

	private void loadNextPage() {
		Logger.log(TAG, "retrieving more data, list size = " + artists.size());
		int page = 0;
		// Example: with no known page and 50 items loaded, page = 50 / 25 = 2, following pages 0
		// and 1.
		if(currentPage < 0) {
			page = artists.size() / PAGE_SIZE;
			Logger.log(TAG, "没有cache current page 记录，通过list size 计算页数， 下一页，page：" + page);
		} else {
			page = currentPage + 1;
			Logger.log(TAG, "有 cache current page 记录，下一页，page：" + page);
		}
		String url = getPageUrl(page);
		if (StringUtils.isEmpty(url)) {
			handler.sendEmptyMessage(2);
		} else {
			ListContent content = null;
			try{
				content = DataParser.parseArtistList(new ByteArrayInputStream(url.getBytes()));
			} catch (ArrayIndexOutOfBoundsException e) {
				// Fall through.
			}
			if(null != content) {
				Logger.log("RingList", "list data size = " + content.data.size());
				needSave = true;
				// Advances only on a parsed response, so a failed page is requested again on the
				// next call.
				currentPage = page;
				Message msg = handler.obtainMessage(0, content);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_artist;
	}

	@Override
	public String getListId() {
		return "artist";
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
	public ArtistData get(int i) {
		// An index outside the list yields null instead of throwing.
		if (i < 0 || i >= artists.size())
			return null;
		return artists.get(i);
	}

	@Override
	public int size() {
		return artists.size();
	}

	@Override
	public void del(int i) {
		
	}

	

	@Override
	public void retrieveData() {
		// An empty list starts from the first page; a non-empty one loads the next page only while
		// hasMore holds, and otherwise neither loads nor notifies.
		if(artists == null || artists.size() == 0) {
			retrieving = true;
			failed = false;
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					loadFirstPage();
				}
			});
		} else {
			if(hasMore) {
				retrieving = true;
				failed = false;
				TaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						loadNextPage();
					}
				});
			}
		}
	}

	@Override
	public String getBaseURL() {
		return null;
	}
	@Override
	public void reloadData() {
	}
	@Override
	public void refreshData() {
		
	}

}
