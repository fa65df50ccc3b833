/*
 * Keeps a paged, cached list of RingData for one list type, filled from a cache file, an HTTP list
 * endpoint, a carrier's personal tone library or the device's system ringtones. retrieveData and
 * reloadData pick a loader by listType and run it through ThreadUtils. Each loader posts what 0
 * with a ListContent on success, or 1 or 2 on failure, to the handler, which merges the data into
 * ringList and ridSet, writes the cache when needSave is set, clears retrieving and notifies
 * ListObservers through the EventBus. Loaders set the shared page, sig, needSave and reloading
 * fields before posting, because the handler reads them when it merges. Cache file names and
 * request parameters both come from listType, targetId, area, userType and the random id chosen in
 * initCacheFile.
 */
package app.list;

import android.annotation.SuppressLint;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.ListType.LIST_TYPE;
import com.soldaren.base.bean.RingData;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.UsageRecordUtil;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.SystemRingtoneUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.cmcc.CailingIdManager;
import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.ListObserver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class RingList implements DDList {
	private static final String TAG = "RingList";
	/**
	 * Items asked for per request, and the count the filtered loops try to reach. With no recorded
	 * page it also gives the next page from the list size: 60 items gives page 60 / 25 = 2.
	 */
	private static final int PAGE_SIZE = 25;
	public static final int TYPE_ZERO = 0;
	public static final int TYPE_ONE = 1;

	public static final int TYPE_FIVE = 5;
	public static final int TYPE_TEN = 10;
	public static final int TYPE_ELEVEN = 11;

	public static final int TYPE_TWENTY = 20;
	public static final int TYPE_TWENTY_ONE = 21;

	public static final int TYPE_TWENTY_THREE = 23;
	public static final int TYPE_TWENTY_FOUR = 24;
	public static final int TYPE_TWENTY_FIVE = 25;

	public static final int TYPE_TWENTY_SIX = 26;
	/**
	 * In milliseconds: 4 * 3600 * 1000 = 14,400,000. setCacheExpire or the per-list preference
	 * read in the chart constructor can replace it.
	 */
	private long cacheExpire = 4 * 3600 * 1000; // 缓存的过期时间。默认为4小时
	/**
	 * Rids of every item merged into ringList. fetchNextPagesFiltered passes it as the exclusion
	 * set when useRidFilter is on, and a reload clears it before refilling.
	 */
	private HashSet<String> ridSet;
	/**
	 * Zero means no limit; when positive, lists longer than this are not written to the cache
	 * file.
	 */
	private int maxCacheSize;

	private ArrayList<RingData> ringList;
	private boolean autoLoad = true; // 是否在构造时根据 list type 初始化缓存文件
	/**
	 * Copied from the last merged content; retrieveData asks for a next page only while it is
	 * true.
	 */
	private boolean hasMore = true;
	/**
	 * Set before a loader starts and cleared by the handler on what 0, 1 or 2.
	 */
	private boolean retrieving = false;
	private boolean failed = false;
	/**
	 * Set by a loader just before it posts success, so the handler writes the cache once and then
	 * clears it.
	 */
	private boolean needSave = false;
	/**
	 * When true, the handler replaces ringList with the new data instead of appending to it.
	 */
	private boolean reloading = false;
	private boolean videoFilter;
	private boolean useRidFilter;
	private String baseURL;
	/**
	 * Number of the last page fetched or restored from the cache; -1 means unknown, so the next
	 * page is worked out from ringList's size.
	 */
	private int page = -1;
	/**
	 * Taken from cached content and sent with page 0 requests, so the server can answer "no
	 * change" instead of a full list.
	 */
	private String sig = "";
	private String targetId;
	private String name;
	private int userType;
	/**
	 * Between 1 and 100 when randomOrder is set. It appears in both the cache file name and the
	 * ranid parameter, so each random ordering keeps its own cache.
	 */
	private int randomId = 0;
	private boolean randomOrder = false;
	private String area = "";
	private String keyword = "";
	private ListType.LIST_TYPE listType;
	private SystemRingtoneUtils sysRingLoader;
	
	private RingListFile cache;  // 内部使用list type生成，不能对外修改

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // 获取数据成功
					ListContent<RingData> content = (ListContent<RingData>) (msg.obj);
					if (content != null) {
						Logger.info(TAG, "new obtained list data size = " + content.data.size() + ", listid:" + getListId());
						// A reload, or a background refresh after a cache hit, drops the old items
						// and rids before adding the new page, so cached and fresh items are not
						// shown twice.
						if (reloading) {
							ringList.clear();
							ridSet.clear();
							ringList.addAll(content.data);
						} else {
							if (ringList == null) {
								ringList = content.data;
							} else {
								ringList.addAll(content.data);
							}
						}

						for (RingData data : content.data) {
							ridSet.add(data.rid);
						}
						hasMore = content.hasMore;
						baseURL = content.baseURL;

						// 更新data，以便此data在cache之前保存
						content.data = ringList;
						if (page >= 0) {
							content.page = page;
						}

						// needSave is cleared even when the write is skipped for size, so one
						// success never causes two writes.
						if (needSave && ringList.size() > 0) {
							//只有在有文件缓存的情况下，才更新写cache。
							if (cache != null) {
								// Example: with maxCacheSize 100, a list of 125 items is logged
								// and not written, while a list of 100 is written.
								if (maxCacheSize > 0) {
									if (ringList.size() <= maxCacheSize) {
										cache.write(content);
									} else {
										Logger.info(TAG, "\u8d85\u8fc7\u6700\u5927\u7f13\u5b58\u9650\u5236\uff0c\u4e0d\u7f13\u5b58\u4e86\uff0c maxsize\uff1a" + maxCacheSize
												+ ", datasize:" + ringList.size());
									}
								} else {
									cache.write(content);
								}
							}
							needSave = false;
						}
					} else {
						// A null content is what the carrier queries post when the user's tone
						// library is empty; it empties the list and still counts as success.
						ringList.clear();
						ridSet.clear();
					}
					retrieving = false;
					failed = false;
					break;

				// Both failures only flag failed; observers tell first-page and next-page failures
				// apart by the what value passed below.
				case 1: // 获取首页数据失败
				case 2: // 获取下一页数据失败
					retrieving = false;
					failed = true;
					break;

				default:
					break;
			}
			// Every message, including unknown what values, is forwarded to observers together
			// with its what value.
			final int msgType = msg.what;
			EventBus.getInstance().dispatch(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
				@Override
				public void notifyObserver() {
					observer.onListChanged(RingList.this, msgType);
				}
			});
		}
	};

	/**
	 * Constructor for search lists. The cache file is named from name.hashCode(), so name must be
	 * non-null. Small-video searches add "-v" so audio and video results for the same name keep
	 * separate files.
	 */
	public RingList(ListType.LIST_TYPE listType, String name, String keyword) {
		this.ringList = new ArrayList<>();
		this.ridSet = new HashSet<>();
		this.name = name;
		this.keyword = keyword;
		this.listType = listType;
		if (listType == ListType.LIST_TYPE.list_search_small_video) {
			this.cache = new RingListFile(Integer.toString(this.name.hashCode()) + "-v.tmp");
		} else {
			this.cache = new RingListFile(Integer.toString(this.name.hashCode()) + ".tmp");
		}
	}

	/**
	 * When autoLoad is false, cache stays null: loadFromCache then always goes to the network, and
	 * the handler never writes a file.
	 */
	public RingList(ListType.LIST_TYPE listType, String id, boolean autoLoad) {
		this.ringList = new ArrayList<RingData>();
		this.ridSet = new HashSet<>();
		this.listType = listType;
		this.targetId = id;
		this.autoLoad = autoLoad;
		if (autoLoad) {
			initCacheFile(listType, id, false, "");
		}
	}

	/**
	 * 该构造函数要求显式地指定userType
	 *
	 * @param listType 列表类型
	 * @param id       列表id
	 * @param autoLoad 是否初始化缓存文件
	 * @param userType 用户类型，用于 list_admin_usertype_video 列表
	 */
	public RingList(ListType.LIST_TYPE listType, String id, boolean autoLoad, int userType) {
		this.ringList = new ArrayList<RingData>();
		this.ridSet = new HashSet<>();
		this.listType = listType;
		this.userType = userType;
		this.targetId = id;
		this.autoLoad = autoLoad;
		if (autoLoad) {
			initCacheFile(listType, id, false, "");
		}
	}

	/**
	 * The two filter flags choose the filtered fetch paths in fetchRemote and retrieveNextPage.
	 */
	public RingList(ListType.LIST_TYPE listType, String id, boolean autoLoad, boolean useRidFilter, boolean videoFilter) {
		this.ringList = new ArrayList<RingData>();
		this.ridSet = new HashSet<>();
		this.listType = listType;
		this.videoFilter = videoFilter;
		this.useRidFilter = useRidFilter;
		this.targetId = id;
		this.autoLoad = autoLoad;
		if (autoLoad) {
			initCacheFile(listType, id, false, "");
		}
	}

	/**
	 * Constructor for chart lists; it always creates a cache file. The expiry saved earlier from
	 * content.expire is in seconds and is multiplied by 1000 here, for example 600 becomes 600,000
	 * ms. Zero or negative values keep the default. For list_ring_normal, getListId returns
	 * targetId, so this key matches the one the loaders write.
	 */
	public RingList(ListType.LIST_TYPE listType, String id, boolean randomOrder, String area) {
		this.ringList = new ArrayList<RingData>();
		this.ridSet = new HashSet<>();
		this.listType = listType;
		this.targetId = id;
		this.randomOrder = randomOrder;
		this.area = area;
		int chartExpireSec = PrefsHelper.getInt(RingDDApp.getAppContext(), "expire_list_" + id, -1);
		if (chartExpireSec != -1 && chartExpireSec > 0) {
			this.cacheExpire = chartExpireSec * 1000;
			Logger.info(TAG, "listid:" + this.targetId + ", expire time:" + chartExpireSec);
		}
		initCacheFile(listType, id, randomOrder, area);
	}

	// 查询电信个人铃音库数据
	private void queryCtccRings() {
		Logger.info(TAG, "\u5f69\u94c3\uff0c\u67e5\u8be2\u4e2a\u4eba\u94c3\u97f3\u5e93, type:" + listType.toString());
		// When either manager singleton is null, it returns without posting any message.
		if (ChinaTelecomUtils.getInstance() == null ||
				CailingIdManager.getInstance(null) == null) {
			Logger.error(TAG, "main activity is destroyed");
			return;
		}

		// 先查看是否已经有缓存，如果有，而且没有过期，则直接用缓存
		if (null != cache && !cache.isExpired(cacheExpire)
				&&  0 == PrefsHelper.getInt(null, "NeedUpdateCaiLingLib", 1)) {
			Logger.info(TAG, "RingList: cache is available! Use Cache!");
			ListContent<RingData> content = null;
			content = cache.read();

			if (content != null) {
				Logger.info(TAG, "RingList: Read RingList Cache Success!");
				Message msg = handler.obtainMessage(0, content);
				handler.sendMessage(msg);
				return;
			}
		}

		Logger.info(TAG, "RingList: cache is out of date or cache failed!");
		String phoneNum = PrefsHelper.getStringOrDefault(RingDDApp.getAppContext(), "pref_phone_num", "");
		CailingResponse.BaseResult cRsp = null;
		if (listType == ListType.LIST_TYPE.list_ring_ctcc) {
			cRsp = ChinaTelecomUtils.getInstance().queryRingBoxSync(phoneNum);
		}

		// Checked again after the blocking query, because the singletons can become null while it
		// runs.
		if (ChinaTelecomUtils.getInstance() == null ||
				CailingIdManager.getInstance(null) == null) {
			Logger.error(TAG, "main activity is destroyed 2");
			return;
		}

		if (cRsp != null) {
			// The code treats "000000" and "0000" as success codes, and only a RingListResult
			// carries items.
			if (null != cRsp.getCode() && (cRsp.getCode().equals("000000") || cRsp.getCode().equals("0000"))
					&& cRsp instanceof CailingResponse.RingListResult) {
				Logger.info(TAG, "\u67e5\u8be2\u6210\u529f");
				List<CailingResponse.RingItem> userToneInfo = ((CailingResponse.RingListResult) cRsp).getItems();
				// Posting what 0 with null content empties the list in the handler.
				if (userToneInfo == null || userToneInfo.size() == 0) {
					Logger.info(TAG, "userToneInfo == null");
					Message msg = handler.obtainMessage(0, null);
					handler.sendMessage(msg);
					return;
				}

				ListContent<RingData> content = new ListContent<>();
				ArrayList<RingData> data = new ArrayList<>();
				RingData rData;
				for (int i = 0; i < userToneInfo.size(); i++) {
					rData = new RingData();
					rData.name = userToneInfo.get(i).getName();
					rData.artist = userToneInfo.get(i).getArtist();
					if (listType == ListType.LIST_TYPE.list_ring_ctcc) {
						rData.ctcid = userToneInfo.get(i).getRingId();
						Logger.info(TAG, "\u7528\u6237\u94c3\u97f3\u5e93\uff1aname:" + rData.name + " \u5f69\u94c3id\uff1a" + rData.ctcid);
						// The price field is cut at its first space. For example, "abc def" gives
						// "abc", while a value with no space, or with a space at index 0, is kept
						// whole. A null value throws, is caught and gives "".
						String ctcTime = userToneInfo.get(i).getPrice();
						//判断是否有时间格式
						try {
							if (ctcTime.indexOf(" ") > 0)
								rData.ctvalid = ctcTime.substring(0, ctcTime.indexOf(" "));
							else
								rData.ctvalid = ctcTime;
						} catch (Exception e) {
							rData.ctvalid = "";
							e.printStackTrace();
						}
						rData.cthasmedia = 0;
						if (CailingIdManager.getInstance(null) == null) {
							Logger.error(TAG, "main activity is destroyed 3");
							return;
						}
						// The local rid is looked up from the carrier ring id, so these items line
						// up with other lists keyed by rid.
						rData.rid = CailingIdManager.getInstance(null).getCailingRid(rData.ctcid);
					}
					data.add(rData);
				}

				content.data = data;
				content.hasMore = false; // 这个只做一页。
				needSave = true;
				// Once this preference is 0, later loads use the unexpired cache until something
				// sets it back to non-zero.
				PrefsHelper.putInt(null, "NeedUpdateCaiLingLib", 0);
				// 在子线程中运行，需要在主线程中回调
				Message msg = handler.obtainMessage(0, content);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(1);
				Logger.error(TAG, "\u67e5\u8be2\u5931\u8d25\uff0cres\uff1a" + cRsp.getMsg());
			}
		} else {
			Logger.error(TAG, "\u67e5\u8be2\u5931\u8d25\uff0ccRsp == null");
			handler.sendEmptyMessage(1);
		}
	}

	// 查询中国联通个人铃音库数据。
	private void queryCuccRings() {
		Logger.info(TAG, "\u5f69\u94c3\uff0c\u67e5\u8be2\u4e2a\u4eba\u94c3\u97f3\u5e93, type:" + listType.toString());
		if (ChinaUnicomManager.getInstance() == null ||
				CailingIdManager.getInstance(null) == null) {
			Logger.error(TAG, "main activity is destroyed");
			return;
		}

		// 先查看是否已经有缓存，如果有，而且没有过期，则直接用缓存
		if (null != cache && !cache.isExpired(cacheExpire)
				&&  0 == PrefsHelper.getInt(null, "NeedUpdateCaiLingLib", 1)) {
			Logger.info(TAG, "RingList: cache is available! Use Cache!");
			ListContent<RingData> content = null;
			content = cache.read();

			if (content != null) {
				Logger.info(TAG, "RingList: Read RingList Cache Success!");
				Message msg = handler.obtainMessage(0, content);
				handler.sendMessage(msg);
				return;
			}
		}

		Logger.info(TAG, "RingList: cache is out of date or cache failed!");
		// A blocking call on the worker thread; its result is checked for type before any cast.
		CailingResponse.BaseResult cRsp = ChinaUnicomManager.getInstance().getUserTonesSync();
		if (cRsp != null) {
			if (cRsp instanceof CailingResponse.OrderItemsResult && "000000".equals(cRsp.getCode())) {
				Logger.info(TAG, "\u67e5\u8be2\u6210\u529f");
				CailingResponse.OrderItem[] userToneInfo = ((CailingResponse.OrderItemsResult) cRsp).items;
				if (userToneInfo == null || userToneInfo.length == 0) {
					Logger.info(TAG, "userToneInfo == null");
					Message msg = handler.obtainMessage(0, null);
					handler.sendMessage(msg);
					return;
				}

				ListContent<RingData> content = new ListContent<>();
				ArrayList<RingData> data = new ArrayList<>();
				RingData rData;
				for (int i = 0; i < userToneInfo.length; i++) {
					rData = new RingData();
					rData.name = userToneInfo[i].name;
					rData.artist = userToneInfo[i].price;
					if (listType == ListType.LIST_TYPE.list_ring_cucc) {
						rData.cucid = userToneInfo[i].id;
						Logger.info(TAG, "\u7528\u6237\u94c3\u97f3\u5e93\uff1aname:" + rData.name + " \u5f69\u94c3id\uff1a" + rData.cucid);
						String strTmpURL = userToneInfo[i].url;
						//判断是否有时间格式
						try {
							if (strTmpURL.indexOf(" ") > 0) {
								rData.cuvalid = strTmpURL.substring(0, strTmpURL.indexOf(" "));
							} else
								rData.cuvalid = strTmpURL;
						} catch (Exception e) {
							rData.cuvalid = "";
							e.printStackTrace();
						}
						if (CailingIdManager.getInstance(null) == null) {
							Logger.error(TAG, "main activity is destroyed 3");
							return;
						}
						rData.rid = CailingIdManager.getInstance(null).getCailingRid(rData.cucid);
					}
					data.add(rData);
				}

				content.data = data;
				content.hasMore = false; // 这个只做一页。
				needSave = true;
				PrefsHelper.putInt(null, "NeedUpdateCaiLingLib", 0);
				// 在子线程中运行，需要在主线程中回调
				Message msg = handler.obtainMessage(0, content);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(1);
				Logger.error(TAG, "\u67e5\u8be2\u5931\u8d25\uff0cres\uff1a" + cRsp.getMsg());
			}
		} else {
			Logger.error(TAG, "\u67e5\u8be2\u5931\u8d25\uff0ccRsp == null");
			handler.sendEmptyMessage(1);
		}
	}

	// 仅记录日志，未实现查询
	private void queryCmccRings() {

		Logger.info(TAG, "\u5f69\u94c3\uff0c\u67e5\u8be2\u4e2a\u4eba\u94c3\u97f3\u5e93, type:" + listType.toString());
	}

	public String getName() {
		return name;
	}

	public LIST_TYPE getType() {
		return listType;
	}

    /**
     * 设置缓存的过期时间。
     * @param time 毫秒
     */
    public void setCacheExpire(long time) {
        if (time > 0) {
            cacheExpire = time;
        }
    }

    /**
     * Zero or negative values are ignored, so once a limit is set this setter cannot clear it.
     */
    public void setMaxCacheSize(int size) {
		if (size > 0) {
			maxCacheSize = size;
		}
	}

	/**
	 * 设置分页加载时，是否把已经加载过的rid去除的过滤器
	 */
	public void setUseRidFilter(boolean useRidFilter) {
		this.useRidFilter = useRidFilter;
	}

	public void setVideoFilter(boolean videoFilter) {
		this.videoFilter = videoFilter;
	}

	// 删除指定位置的数据
	@Override
	public void del(int position) {
		// Positions at or past the end are ignored.
		if (ringList != null && ringList.size() > position) {
			ringList.remove(position);
		}
	}

	@Override
	public String getBaseURL() {
		return baseURL;
	}

	@Override
	public String getListId() {
		String str;
		switch (listType) {
			case list_ring_normal:
			case list_ring_collect:
			case list_ring_artist:
				str = "" + targetId;
				break;
			case list_ring_user_upload:
				str = "user_ring_" + targetId;
				break;
			case list_video_user_upload:
				str = "video_user_upload_" + targetId;
				break;
			case list_ring_related_video:
				str = "video_ring_relate_" + targetId;
				break;
			case list_video_home:
				str = "video_home_list";
				break;
			case list_call_show_video:
				str = "call_show_list";
				break;
			case list_wallpaper_video:
				str = "wallpaper_video_list";
				break;
			case list_ringtone_video:
				str = "ringtone_video_list";
				break;
			case list_admin_video:
				str = "video_admin_list";
				break;
			case list_admin_usertype_video:
				// No separator is added: userType 3 gives "admin_usertype_video_list3".
				str = "admin_usertype_video_list" + userType;
				break;
			case list_admin_hot_video:
				str = "video_admin_hot_list";
				break;
			case list_user_video_fav:
				str = "video_user_fav_" + targetId;
				break;
			case list_ring_search:
				str = "search_"+keyword;
				break;
			case list_search_small_video:
				str = "search_small_video";
				break;
			case list_ring_cmcc:
				str = "cmcc_cailing";
				break;
			case list_ring_ctcc:
				str = "ctcc_cailing";
				break;
			case list_ring_cucc:
				str = "cucc_cailing";
				break;
			case sys_alarm:
				str = "sys_ring_alram";
				break;
			case sys_notify:
				str = "sys_ring_notify";
				break;
			case sys_ringtone:
				str = "sys_ring_ringtone";
				break;
			default:
				str = "unknown";
		}
		return str;
	}

	@Override
	public LIST_TYPE getListType() {
		return listType;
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
		Logger.debug(TAG, "reloadData, listid:" + getListId());
		retrieving = true;
		failed = false;
		reloading = true;
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				switch (listType) {
					case list_ring_user_upload:
					case list_video_user_upload:
					case list_ring_related_video:
					case list_ring_collect:
					case list_ring_normal:
					case list_video_home:
					case list_call_show_video:
					case list_wallpaper_video:
					case list_ringtone_video:
					case list_admin_video:
					case list_admin_usertype_video:
					case list_admin_hot_video:
					case list_user_video_fav:
					case list_ring_search:
					case list_search_small_video:
					case list_ring_artist:
						loadFromCache();
						break;
					case list_ring_cmcc: // 移动个人铃音库
						queryCmccRings();
						break;
					case list_ring_ctcc: // 电信个人铃音库
						queryCtccRings();
						break;
					case list_ring_cucc: // 联通个人铃音库
						queryCuccRings();
						break;
					case sys_ringtone:
					case sys_notify:
					case sys_alarm:
						loadSystemRings();
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void retrieveData() {
		Logger.debug(TAG, "retrieveData, listid:" + getListId());
		if (ringList == null || ringList.size() == 0) {
			retrieving = true;
			failed = false;
			reloading = false;
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					switch (listType) {
						case list_ring_user_upload:
						case list_video_user_upload:
						case list_ring_related_video:
						case list_ring_collect:
						case list_ring_normal:
						case list_video_home:
						case list_call_show_video:
						case list_wallpaper_video:
						case list_ringtone_video:
						case list_admin_video:
						case list_admin_usertype_video:
						case list_admin_hot_video:
						case list_user_video_fav:
						case list_ring_search:
						case list_search_small_video:
						case list_ring_artist:
							loadFromCache();
							break;
						case list_ring_cmcc:
							queryCmccRings();
							break;
						case list_ring_ctcc:// 电信个人铃音库
							queryCtccRings();
							break;
						case list_ring_cucc:// 联通个人铃音库
							queryCuccRings();
							break;
						case sys_ringtone:
						case sys_notify:
						case sys_alarm:
							loadSystemRings();
							break;
						default:
							break;
					}
				}
			});
		} else if (hasMore) {
			retrieving = true;
			failed = false;
			reloading = false;
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					retrieveNextPage();
				}
			});
		}
	}

	@Override
	public void refreshData() {
		// for list, do nothing
	}

	/**
	 * Builds the cache file name from the type and id. For example, list_ring_normal with id "7",
	 * area "bj" and random id 42 gives "list_7_bj_42.tmp". Video types pass ContentKind.video, and
	 * types not listed use "<type>_<id>.tmp".
	 */
	private void initCacheFile(LIST_TYPE type, String id, boolean randomOrder, String area) {
		if (type == LIST_TYPE.list_ring_normal) {
            if (!TextUtils.isEmpty(area)){
            	if (randomOrder){
            		// nextInt(100) gives 0 to 99, so randomId ranges from 1 to 100.
            		randomId = new Random().nextInt(100) + 1;
            		cache = new RingListFile("list_" + id + "_" + area + "_" + randomId + ".tmp");
				}else{
					cache = new RingListFile("list_" + id + "_" + area + ".tmp");
				}
			}else{
				if (randomOrder){
					randomId = new Random().nextInt(100) + 1;
					cache = new RingListFile("list_" + id + "_" + randomId + ".tmp");
				}else{
					cache = new RingListFile("list_" + id + ".tmp");
				}
			}
		} else if (type == LIST_TYPE.list_ring_cmcc) { // 移动铃音库
			cache = new RingListFile("cmcc_cailing.tmp");
		} else if (type == LIST_TYPE.list_ring_ctcc) { // 电信彩铃
			cache = new RingListFile("ctcc_cailing.tmp");
		} else if (type == LIST_TYPE.list_ring_cucc) { // 联通彩铃
			cache = new RingListFile("cucc_cailing.tmp");
		} else if (type == LIST_TYPE.list_ring_collect) {
			cache = new RingListFile("collect_" + id + ".tmp");
		} else if (type == LIST_TYPE.list_ring_artist) {
			cache = new RingListFile("artist_" + id + ".tmp");
		} else if (type == LIST_TYPE.list_ring_user_upload) {
			cache = new RingListFile("user_" + id + ".tmp");
		} else if (type == LIST_TYPE.list_video_user_upload) {
			cache = new RingListFile("user_video_" + id + ".tmp", RingListFile.ContentKind.video);
		} else if (type == LIST_TYPE.list_video_home) {
			cache = new RingListFile("video_home.tmp", RingListFile.ContentKind.video);
		} else if (type == LIST_TYPE.list_admin_video) {
			cache = new RingListFile("video_admin.tmp", RingListFile.ContentKind.video);
		} else if (type == LIST_TYPE.list_call_show_video) {
			cache = new RingListFile("video_call_show.tmp", RingListFile.ContentKind.video);
		} else if (type == LIST_TYPE.list_wallpaper_video) {
			cache = new RingListFile("video_wallpaper.tmp", RingListFile.ContentKind.video);
		} else if (type == LIST_TYPE.list_ringtone_video) {
			cache = new RingListFile("video_ringtone.tmp", RingListFile.ContentKind.video);
		} else if (type == LIST_TYPE.list_admin_hot_video) {
			cache = new RingListFile("video_hot_admin.tmp", RingListFile.ContentKind.video);
		} else {
			cache = new RingListFile(type.toString() + "_" + id + ".tmp");
		}
	}

	/**
	 * Posts an unexpired, non-empty cache at once. If that cache has a sig, it then refreshes from
	 * the network in the background, and the fresh data replaces what was shown. A missing,
	 * expired or empty cache goes straight to fetchRemote(false).
	 */
	private void loadFromCache() {
		ListContent content;
		// 先查看是否已经有缓存，如果有，而且没有过期，则直接用缓存
		if (null != cache && !cache.isExpired(cacheExpire)) {
			Logger.info(TAG, "RingList: cache is available! Use Cache!, listid:" + getListId());
			content = cache.read();

			if (content != null && content.data != null && content.data.size() > 0) {
				Logger.info(TAG, "RingList: Read RingList Cache Success!, page:" + content.page + ", sig:" + content.sig + ",listid:" + getListId());

				page = content.page; // 记录缓存中的页码，加载下一页时使用
				// The expiry is stored in seconds under the list id, and the chart constructor
				// reads it back on its next construction.
				if (content.expire >= 0) {
					PrefsHelper.putInt(RingDDApp.getAppContext(), "expire_list_" + getListId(), content.expire);
				}
				Message msg = handler.obtainMessage(0, content);
				handler.sendMessage(msg);

				this.sig = content.sig;
				// Without a sig there is no background check, and cached data is shown until the
				// file expires.
				if (StringUtils.isEmpty(sig)) {
					return;
				}

				Logger.info(TAG, "has sig,  \u8bf7\u6c42\u6570\u636e\u770b\u770b\u662f\u5426\u6709\u66f4\u65b0, listid:" + getListId());
				// 后台刷新数据。
				fetchRemote(true);

				return;
			}
		}

		Logger.info(TAG, "RingList: cache is out of date or read cache failed!, listid:" + getListId());
		fetchRemote(false);
	}

	private void retrieveNextPage() {
		if (!useRidFilter && !videoFilter) {
			fetchNextPage();
		} else {
			fetchNextPagesFiltered();
		}
	}

	// 获取下一页数据，不作过滤处理
	private void fetchNextPage() {
		Logger.info(TAG, "retrieving more data, list size = " + ringList.size());

		String retString;
		int iThisPage;
		// Example: with page -1 and 60 items loaded, this asks for page 2. With page 3 restored
		// from the cache, it asks for page 4.
		if (page < 0) {
			iThisPage = ringList.size() / PAGE_SIZE;
			Logger.info(TAG,  "\u6ca1\u6709cache current page \u8bb0\u5f55\uff0c\u901a\u8fc7list size \u8ba1\u7b97\u9875\u6570\uff0c \u4e0b\u4e00\u9875\uff0cpage\uff1a" + iThisPage);
		} else {
			iThisPage = page + 1;
			Logger.info(TAG,  "\u6709 cache current page \u8bb0\u5f55\uff0c\u4e0b\u4e00\u9875\uff0cpage\uff1a" + iThisPage);
		}

		// Despite the variable name, the value from buildUrl is the response text, which is parsed
		// below as a ring list.
		retString = buildUrl(iThisPage);

		if (StringUtils.isEmpty(retString)) {
			handler.sendEmptyMessage(2);
			return;
		}

		InputStream in = new ByteArrayInputStream(retString.getBytes());
		ListContent retContent = DataParser.parseRingListStream(in);
		if (retContent != null) {
			Logger.info(TAG, "list data size = " + retContent.data.size() + ", listid:" + getListId());

			needSave = true;
			// page moves forward only after a successful parse, so a failed request retries the
			// same page next time.
			page = iThisPage;  // "page"表示之前获取到的最新一页的页码

			Message msg = handler.obtainMessage(0, retContent);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/*
	 * 一次性获取多页数据，并进行重复过滤
	 */
	private void fetchNextPagesFiltered() {
		ListContent result = new ListContent();
		ArrayList<RingData> fullDatas = new ArrayList<>();
		int total = 0;
		String retString;
		while (true) {
			int iThisPage;
			Logger.info(TAG, "retrieving more data, list size = " + ringList.size());
			if (page < 0) {
				iThisPage = ringList.size() / PAGE_SIZE;
				Logger.info(TAG,  "\u6ca1\u6709cache current page \u8bb0\u5f55\uff0c\u901a\u8fc7list size \u8ba1\u7b97\u9875\u6570\uff0c \u4e0b\u4e00\u9875\uff0cpage\uff1a" + iThisPage);
			} else {
				iThisPage = page + 1;
				Logger.info(TAG,  "\u6709 cache current page \u8bb0\u5f55\uff0c\u4e0b\u4e00\u9875\uff0cpage\uff1a" + iThisPage);
			}
			Logger.debug(TAG, "\u83b7\u53d6\u66f4\u591a\u9875\u6570\u636e\uff0c\u5f53\u524d\u8bf7\u6c42\u9875\uff1a" + iThisPage);
			retString = buildUrl(iThisPage);

			if (StringUtils.isEmpty(retString)) {
				handler.sendEmptyMessage(2);
				return;
			}

			InputStream in = new ByteArrayInputStream(retString.getBytes());
			// The live ridSet is passed and grows after each page, so later pages in this loop
			// also leave out items gathered earlier.
			HashSet<String> iuids = useRidFilter ? ridSet : null;
			HashSet<String> vwfilter = videoFilter ? UserManager.getInstance().getUserInfo().getVideoWatchedFilter() : null;
			ListContent retContent = DataParser.parseRingListFiltered(in, iuids, vwfilter);
			if (retContent != null) {
				total += retContent.data.size();
				boolean hasMore = retContent.hasMore;
				fullDatas.addAll(retContent.data);
				// 同时更新过滤器
				for (RingData rd : (List<RingData>) retContent.data) {
					ridSet.add(rd.rid);
				}
				page = iThisPage;
				// Paging metadata is taken from the last page fetched.
				result.sig = retContent.sig;
				result.page = retContent.page;
				result.expire = retContent.expire;
				result.hasMore = retContent.hasMore;
				result.hasLetters = retContent.hasLetters;
				if (total >= PAGE_SIZE || !hasMore || !useRidFilter) {
					break;
				}
			} else {
				handler.sendEmptyMessage(2);
				return;
			}
		}

		Logger.info(TAG, "list data size = " + fullDatas.size() + ", listid:" + getListId());

		needSave = true;
		result.data = fullDatas;

		Message msg = handler.obtainMessage(0, result);
		handler.sendMessage(msg);
	}

	/**
	 * The sig part is built only for page 0 or below. Only list_ring_normal and the video home,
	 * call show, wallpaper, ringtone, admin, admin user type and admin hot lists keep it; the
	 * other types rebuild param without it. Search types go through dedicated helpers.
	 */
	private String buildUrl(int page) {
		String url;
		String param = "";
		if (page <= 0) {
			param = "&sig=" + sig;
		}

		switch (listType) {
			case list_ring_normal:
				param = "&listid=" + getListId() + "&page=" + page + "&pagesize=" + PAGE_SIZE + param;

				if (!TextUtils.isEmpty(area)) {
					if (randomOrder) {
						param += "&area=" + area + "&ranid=" + randomId;
					} else {
						param += "&area=" + area;
					}
				}else if (randomOrder){
					param += "&ranid=" + randomId;
				}

				url = HttpRequestHelper.getRingList(param);
				break;
			case list_ring_related_video: // 相关视频页
				param = "&rid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE;
				url = HttpRequestHelper.requestUserAction("getrelatedvideo", param);
				break;
			case list_video_user_upload: // 用户视频上传列表
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE;
				url = HttpRequestHelper.requestUserAction("uservideolist", param);
				break;
			case list_video_home: // 首页视频列表，带参数behavior
				// Adds the encoded usage record as the behavior parameter.
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE + param + "&behavior=" + UsageRecordUtil.getEncodedRecordedActions();
				url = HttpRequestHelper.requestUserAction("getvideolist", param);
				break;
			case list_call_show_video: // 来电秀视频列表，带参数behavior
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE + param + "&behavior=" + UsageRecordUtil.getEncodedRecordedActions();
				url = HttpRequestHelper.requestUserAction("getcallshowlist", param);
				break;
			case list_wallpaper_video: // 视频桌面列表，带参数behavior
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE + param + "&behavior=" + UsageRecordUtil.getEncodedRecordedActions();
				url = HttpRequestHelper.requestUserAction("getwallpaperlist", param);
				break;
			case list_ringtone_video: // 视频铃声列表，带参数behavior
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE + param + "&behavior=" + UsageRecordUtil.getEncodedRecordedActions();
				url = HttpRequestHelper.requestUserAction("getringtonelist", param);
				break;
			case list_admin_video: // 管理员视频列表
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE + param;
				url = HttpRequestHelper.requestUserAction("getadminvideolist", param);
				break;
			case list_admin_usertype_video: // 按用户类型获取来电秀视频列表
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE + param + "&fixed_usertype=" + userType;
				// This type uses sendUserRequest and the call show action, with fixed_usertype
				// taken from the constructor.
				url = HttpRequestHelper.sendUserRequest("getcallshowlist", param);
				break;
			case list_admin_hot_video: // 管理员热门视频列表
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE + param;
				url = HttpRequestHelper.requestUserAction("getadminhotlist", param);
				break;
			case list_user_video_fav: // 用户喜欢视频列表
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE;
				url = HttpRequestHelper.requestUserAction("getvideofavorite", param);
				break;
			case list_ring_user_upload:
				param = "&tuid=" + targetId + "&page=" + page + "&pagesize=" + PAGE_SIZE;
				url = HttpRequestHelper.requestUserAction("getuserringlist", param);
				break;
			case list_ring_artist:
				param = "&page=" + page + "&pagesize=" + PAGE_SIZE + "&artistid=" + getListId();
				url = HttpRequestHelper.requestUserAction("getlist", param);
				break;
			case list_ring_collect:
				param = "&page=" + page + "&pagesize=" + PAGE_SIZE + "&listid=" + getListId();
				// The action string itself carries "&iscol=1", which sets this request apart from
				// the artist one.
				url = HttpRequestHelper.requestUserAction("getlist&iscol=1", param);
				break;
			case list_ring_search:
				url = HttpRequestHelper.searchAudio(name, keyword, page, PAGE_SIZE);
				break;
			case list_search_small_video:
				url = HttpRequestHelper.searchVideo(name, keyword, page, PAGE_SIZE);
				break;
			default:
                param = "&listid=" + getListId() + "&page=" + page + "&pagesize=" + PAGE_SIZE;

                if (randomOrder) {
                    param += "&ranid=" + randomId;
                }

                url = HttpRequestHelper.getRingList(param);
                break;
		}

		return url;
	}

	/**
	 * When background is true, a successful result replaces the cached items already shown instead
	 * of being appended to them.
	 */
	private void fetchRemote(boolean backgratound) {
		if (!useRidFilter && !videoFilter) {
			fetchSinglePage(backgratound);
		} else {
			fetchPagesWithFilter(backgratound);
		}
	}

	/**
	 * Always asks for page 0. An empty response posts what 1. The text "no change" returns without
	 * posting, so the list stays as shown from the cache.
	 */
	private void fetchSinglePage(boolean background) {
		String url = buildUrl(0);
		if (StringUtils.isEmpty(url)) {
			Logger.info(TAG, "RingList: httpGetRingList Failed!, listid:" + getListId());
			handler.sendEmptyMessage(1);
			return;
		}

		if ("no change".equals(url)) {
			Logger.debug(TAG, "RingList: no change, listid:" + getListId());
			return;
		}

		InputStream in = new ByteArrayInputStream(url.getBytes());
		ListContent retContent = DataParser.parseRingListStream(in);
		if (retContent != null) {
			Logger.info(TAG, "list data size = " + retContent.data.size() + ", listid:" + getListId());
			Logger.info(TAG, "RingList: send MESSAGE_SUCCESS_RETRIEVE_DATA, listid:" + getListId());

			needSave = true;
			// The first page is now recorded, so the next fetchNextPage asks for page 1.
			page = 0;
			if (retContent.expire >= 0) {
				PrefsHelper.putInt(RingDDApp.getAppContext(), "expire_list_" + getListId(), retContent.expire);
			}
			// Set here on the worker thread before posting, so the handler replaces rather than
			// appends when it merges this result.
			if (background) {
				reloading = true;
			}

			Message msg = handler.obtainMessage(0, retContent);
			handler.sendMessage(msg);
		} else {
			Logger.info(TAG, "RingList: but parse content FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
			handler.sendEmptyMessage(1);
		}
	}

	// 从网络获取首页数据，并进行重复过滤；过滤后不足一页时继续请求下一页
	private void fetchPagesWithFilter(boolean background) {
		ArrayList<RingData> fullDatas = new ArrayList<>();
		ListContent result = new ListContent();
		HashSet<String> urTmpFilter = new HashSet<>();
		int iThisPage = 0;
		int total = 0; // 累计的数据条数
		boolean hasMore = false;
		do {
			Logger.debug(TAG, "\u83b7\u53d6\u9996\u9875\u6570\u636e\uff0c\u5f53\u524d\u8bf7\u6c42\u9875\uff1a" + iThisPage);
			String url = buildUrl(iThisPage);
			if (StringUtils.isEmpty(url)) {
				Logger.info(TAG, "RingList: httpGetRingList Failed!, listid:" + getListId());
				handler.sendEmptyMessage(1);
				return;
			}

			if ("no change".equals(url)) {
				Logger.debug(TAG, "RingList: no change, listid:" + getListId());
				return;
			}

			InputStream in = new ByteArrayInputStream(url.getBytes());
			HashSet<String> iuids = useRidFilter ? urTmpFilter : null;
			HashSet<String> vwfilter = videoFilter ? UserManager.getInstance().getUserInfo().getVideoWatchedFilter() : null;
			ListContent listContent = DataParser.parseRingListFiltered(in, iuids, vwfilter);
			if (listContent != null) {
				total += listContent.data.size();
				hasMore = listContent.hasMore;
				fullDatas.addAll(listContent.data);
				for (RingData rd : (List<RingData>) listContent.data) {
					urTmpFilter.add(rd.rid);
				}
				Logger.info(TAG, "add local list filter, page:" + iThisPage + ", filter size:" + urTmpFilter.size());
				// Records the last page actually fetched, so next-page loading continues after it.
				page = iThisPage;
				result.sig = listContent.sig;
				result.page = listContent.page;
				result.expire = listContent.expire;
				result.hasLetters = listContent.hasLetters;
				result.area = listContent.area;
				result.baseURL = listContent.baseURL;
				result.hasMore = listContent.hasMore;
				iThisPage++;
			} else {
				Logger.info(TAG, "RingList: but parse content FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
				handler.sendEmptyMessage(1);
				return;
			}
		} while (total < PAGE_SIZE && hasMore && useRidFilter);

		Logger.info(TAG, "list data size = " + fullDatas.size() + ", listid:" + getListId());
		needSave = true;
		result.data = fullDatas;

		if (result.expire >= 0) {
			PrefsHelper.putInt(RingDDApp.getAppContext(), "expire_list_" + getListId(), result.expire);
		}
		if (background) {
			reloading = true;
		}

		Logger.info(TAG, "RingList: send MESSAGE_SUCCESS_RETRIEVE_DATA, listid:" + getListId());
		Message msg = handler.obtainMessage(0, result);
		handler.sendMessage(msg);
	}

	@Override
	public int size() {
		return ringList.size();
	}

	/**
	 * On an empty list pos is ignored and the item is appended. Otherwise pos must be between 0
	 * and size.
	 */
	public void insertRing(int pos, RingData data) {
		if (ringList != null) {
			if (ringList.isEmpty()) {
				ringList.add(data);
			} else {
				ringList.add(pos, data);
			}
		}
	}

	public void addRing(RingData data) {
		if (ringList != null) ringList.add(data);
	}

	public void removeRing(RingData data) {
		// Removes the first element equal to data.
		if (ringList != null && !ringList.isEmpty())
			ringList.remove(data);
	}

	/**
	 * 删除指定的一系列ringdata
	 *
	 * @param toBeRemoved 要被删除的ringdata
	 */
	public void removeRings(List<RingData> toBeRemoved) {
		if (ringList != null && !ringList.isEmpty())
			ringList.removeAll(toBeRemoved);
	}

	@Override
	public RingData get(int index) {
		// Returns null for indexes outside the list instead of throwing.
		if (index >= 0 && index < ringList.size()) {
			return ringList.get(index);
		} else
			return null;
	}

	/**
	 * Maps the list type to a RingtoneManager type; other list types leave 0. The loader is
	 * created once and then reused. An empty result counts as a failure (what 1), just like a null
	 * one.
	 */
	private void loadSystemRings() {
		int ringType = 0;

		switch (listType) {
			case sys_ringtone://铃声
				ringType = RingtoneManager.TYPE_RINGTONE;
				break;
			case sys_notify://通知音
				ringType = RingtoneManager.TYPE_NOTIFICATION;
				break;
			case sys_alarm://闹铃
				ringType = RingtoneManager.TYPE_ALARM;
				break;
		}

		if (sysRingLoader == null) {
			sysRingLoader = new SystemRingtoneUtils(RingDDApp.getAppContext());
		}

		List<SystemRingtoneUtils.RingtoneEntry> list = sysRingLoader.getLocalRingtones(ringType, true);

		if (list == null) {
			handler.sendEmptyMessage(1);
			Logger.error(TAG, "get system ring error");
		} else {
			RingData data;
			ArrayList<RingData> dlist = new ArrayList<RingData>();

			for (SystemRingtoneUtils.RingtoneEntry ringData : list) {
				data = new RingData();
				data.localPath = ringData.path;
				data.name = ringData.title;
				// Converts milliseconds to whole seconds with a minimum of 1: 800 ms gives 0,
				// which becomes 1, and 2500 ms gives 2.
				data.duration = (ringData.duration / 1000 == 0) ? 1 : ringData.duration / 1000;
				dlist.add(data);
			}
			if (dlist.size() > 0) {
				ListContent content = new ListContent();
				content.data = dlist;
				Message msg = handler.obtainMessage(0, content);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(1);
				Logger.error(TAG, "get system ring error");
			}
		}
	}
}
