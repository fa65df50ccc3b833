/*
 * Keeps the user's favorite rings in three lists: a local list stored in an XML file and mirrored
 * into a SQLite table, an online list cached per user in another XML file and synced with the
 * server, and a display list that is either the local list itself or a merge of the two. init
 * reads both files on a worker thread, merges them, and hands the result to the event bus thread,
 * then asks the server for changes when the user is logged in. Add, remove and clear calls change
 * the lists under a lock on LOG_TAG, schedule file writes and server calls on ThreadUtils workers,
 * and notify ListObserver listeners. Login starts a fresh sync and logout points the display list
 * back at the local list. Display indices run in reverse: index 0 is the last stored element.
 */
package app.collect;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.DataParser;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.Md5Util;
import com.soldaren.util.ringxml.DefaultFileCache;
import com.soldaren.util.ringxml.FileCache;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.AppLifecycleListener;
import app.ui.view.ListObserver;
import app.ui.view.UserCenterListener;
import app.ui.view.UserRingListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FavoriteRingList implements DDList{
	/**
	 * Besides tagging log lines, this string is the monitor every synchronized block in the class
	 * locks on, so list changes and both XML writers never run at the same time.
	 */
	private final static String LOG_TAG = "FavoriteRingList";
	/**
	 * Mirror of the local list: appendLocalRing inserts into it and deleteLocalRing deletes from
	 * it by rid.
	 */
	private UserRingDB database;

	// 本地列表，保存于本地XML
	private ArrayList<RingData> localRings;
	
	// 显示列表，可以是localRinglist, 也可以是本地与在线列表的合并
	private ArrayList<RingData> displayRings;

	// 服务器列表
	private ArrayList<RingData> onlineRings;
	/**
	 * onlineSig and localSig are loaded from the cached online file and sent back to the server by
	 * syncOnlineRings, which can then answer "no change".
	 */
	private String onlineSig = "";
	private String localSig = "";
	/**
	 * Written as "count:rid|rid|..." when the cache holds fewer than 30 rings, otherwise only
	 * "count:". Rings with rids 5 and 9 give "2:5|9". It stays null until a cache file has been
	 * read.
	 */
	private String ridSummary;

	public static final String LIST_ID_USER_FAVORITE = "user_favorite";

	/**
	 * Resolved once, when the class loads; readLocalRings, writeLocalRings and the migration in
	 * loadRings all use this one path.
	 */
	private static final String LOCAL_FILE_PATH = PathUtil.getFilePath(PathUtil.USER_RING_FILE_ID);

    /**
     * Incremented by the tick methods and reset to 0 after each scheduled write.
     */
    private int onlineWriteCount, localWriteCount;

	/**
	 * Set to true only inside the event bus task posted by loadRings. isRetrieving, retrieveData
	 * and getLocalExistingRings all depend on it.
	 */
	private boolean dataLoaded;
	
	/**
	 * Used only to migrate the local file path before it is first read in loadRings.
	 */
	private final FileCache fileCache = new DefaultFileCache();
	
	/**
	 * Every callback is empty; the listener is only registered and unregistered together with
	 * userObserver.
	 */
	private AppLifecycleListener appObserver = new AppLifecycleListener() {
		@Override
		public void onAppStart() {
		}

		@Override
		public void onAppExit() {
		}

		@Override
		public void onAppStateChanged(boolean to_background, boolean kill_proc) {
		}
	};
	
	/**
	 * Connects the account state to the lists: a successful login starts a server sync and a
	 * logout falls back to the local list.
	 */
	private UserCenterListener userObserver = new UserCenterListener() {
		@Override
		public void onLogin(int from, boolean success, String userID, String info) {
			Logger.i(LOG_TAG, "user is login, success:" + success);
			if(success) {
				// The id is read back from UserManager rather than taken from the userID argument;
				// with no id the sync is skipped.
				String id = UserManager.getInstance().getUserId();
				if(TextUtils.isEmpty(id)) {
					return;
				}
				syncOnlineRings(id);
			}
		}

		@Override
		public void onLogout(int from) {
			Logger.i(LOG_TAG, "user is logout");
			// After this, displayRings and localRings are one object, so later adds and removes
			// follow the aliased paths. onlineRings is left as it was.
			displayRings = localRings;
			
			EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
				
				@Override
				public void onNotify() {
					observer.onDataChanged(FavoriteRingList.this, 0);
				}
			});
		}

		@Override
		public void onUserChanged(String oldUserID, boolean loggedIn) {
		}

		@Override
		public void onUserError(int from) {
		}
		
		@Override
		public void onUserNotice(String info) {
		}
	};
	
	/**
	 * All three lists start empty until init runs. The helper is given schema version 3, but its
	 * onCreate and onUpgrade do nothing, so the table exists only if createTable is called.
	 */
	public FavoriteRingList() {
		dataLoaded = false;
		localRings = new ArrayList<RingData>();
		displayRings = new ArrayList<RingData>();
		onlineRings = new ArrayList<RingData>();

		database = new UserRingDB(RingDDApp.getInstance(), "melnodex.ringtone.database", null, 3);
	}

	/**
	 * 读取本地的铃声列表
	 */
	private ArrayList<RingData> readLocalRings() {
		// Returns null, not an empty list, when the file is missing, cannot be parsed or fails to
		// read. loadRings then keeps the existing localRings, and mergeRings returns that null as
		// the merged list when there is no online data.
		Logger.i(LOG_TAG, "read Local ringlist begin");
		File file = new File(LOCAL_FILE_PATH);
		if(file.exists()){
			Logger.i(LOG_TAG, "user favorite ring file exists, file:" + LOCAL_FILE_PATH);
			try (InputStream in = new FileInputStream(file)) {
				// 解析xml
				ListContent<RingData> content = DataParser.parseRingListStream(in);
				if (content != null) {
					Logger.i(LOG_TAG, "user local favorite ring size:" + content.data.size());
					HashMap<String, String> params = new HashMap<String, String>();
					// Reports the number of favorites found, with an empty parameter map, each
					// time the file is parsed successfully.
					PhoneUtils.reportCount(RingDDApp.getInstance(), "COLLECT_RING_NUM_NEW", params, content.data.size());
					
					return content.data;
				}else {
					Logger.e(LOG_TAG, "parse user local favorite ring failed!!");
					return null;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			Logger.i(LOG_TAG, "user favorite ring file not exists");
			return null;
		}
	}
	
	/**
	 * 读取服务器的收藏列表缓存
	 */
	private ListContent<RingData> loadOnlineCache(String id) {
		// 检查缓存文件是否存在
		String cacheFile = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + id + ".xml";
		// The cache path is the cache directory plus the user id plus ".xml". writeOnlineRings and
		// syncOnlineRings write to this same path.
		File file = new File(cacheFile);
		if(file.exists()){
			Logger.i(LOG_TAG, "user online ring cache exists, cache file:" + cacheFile);
			try (InputStream in = new FileInputStream(file)) {
				// 解析xml
				ListContent<RingData> content = DataParser.parseRingListWithFade(in);
				if (content != null) {
					Logger.i(LOG_TAG, "user online ring cache size:" + content.data.size());
					
					// The signatures are kept before the data is checked, so the next
					// syncOnlineRings request sends them even if the list itself is empty.
					onlineSig = content.sig;
					localSig = content.localSig;
					if (content.data != null) {
						// 少于30首时附带rid列表
						if(content.data.size() < 30) {
							// For fewer than 30 rings every rid is listed. For 3 rings with rids
							// a, b, c the result is "3:a|b|c"; with 30 or more only the count is
							// kept, for example "30:".
							StringBuilder sb = new StringBuilder();
							for (RingData ringData : content.data) {
								sb.append(ringData.rid);
								sb.append("|");
							}
							// Drops the final separator. For an empty list nothing was appended,
							// so ridSummary becomes "0:".
							if (sb.toString().endsWith("|")) {
								sb.deleteCharAt(sb.length() - 1);
							}
							ridSummary = content.data.size() + ":" + sb.toString();					
						} else {
							ridSummary = content.data.size() + ":";
						}
						
						Logger.i(LOG_TAG, "online cache rid list:" + ridSummary);
					}

					return content;
				}else {
					Logger.e(LOG_TAG, "parse user online ring cache failed!!");
					return null;
				}

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			Logger.i(LOG_TAG, "user online ring cache not exists");
			return null;
		}
	}

	/**
	 * 写入在线收藏缓存文件，返回rid列表的md5
	 */
	private String writeOnlineRings(ArrayList<RingData> rings) {
		// Shares the LOG_TAG lock with writeLocalRings and the public mutators, so the cache file
		// is never written while the lists change under this class's own locking.
		synchronized (LOG_TAG) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				DocumentBuilder db = null;

				db = dbf.newDocumentBuilder();

				Document dom = db.newDocument();
				Element root = dom.createElement("list");
				// The root records the ring count and the current onlineSig. localsig is added
				// below only when the list is not empty.
				root.setAttribute("num", String.valueOf(rings.size()));
				root.setAttribute("sig", onlineSig);
				dom.appendChild(root);
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < rings.size(); i++) {
					RingData data = rings.get(i);

					Element node = dom.createElement("ring");
					// name, artist and rid are always set directly. Every other attribute goes
					// through the helpers and is left out when it is zero or empty, so a reader
					// must treat a missing attribute as the default value.
					node.setAttribute("name", data.name);
					node.setAttribute("artist", data.artist);
					setStringAttribute(node, "uid", data.uid);
					setIntAttribute(node, "duration", data.duration);
					setIntAttribute(node, "score", data.score);
					setIntAttribute(node, "playcnt", data.playcnt);
					node.setAttribute("rid", data.rid);
					setStringAttribute(node, "bdurl", data.baiduURL);
					setIntAttribute(node, "hbr", data.getHighAACBitrate());
					setStringAttribute(node, "hurl", data.getHighAACURL());
					setIntAttribute(node, "lbr", data.getLowAACBitrate());
					setStringAttribute(node, "lurl", data.getLowAACURL());
					setIntAttribute(node, "mp3br", data.getMp3Bitrate());
					setStringAttribute(node, "mp3url", data.getMp3URL());
					setIntAttribute(node, "isnew", data.isNew);
					setStringAttribute(node, "cid", data.cid);
					setStringAttribute(node, "valid", data.valid);
					setIntAttribute(node, "hasmedia", data.hasmedia);
					setStringAttribute(node, "singerId", data.singerId);

					setStringAttribute(node, "ctcid", data.ctcid);
					setStringAttribute(node, "ctvalid", data.ctvalid);
					setIntAttribute(node, "cthasmedia", data.cthasmedia);
					setIntAttribute(node, "ctvip", data.ctVip);
					setStringAttribute(node, "wavurl", data.ctWavUrl);
					
					// 联通相关属性保存
					setIntAttribute(node, "cuvip", data.cuvip);
					setStringAttribute(node, "cuftp", data.cuftp);
					setStringAttribute(node, "cucid", data.cucid);					
					setStringAttribute(node, "cusid", data.cusid);					
					setStringAttribute(node, "cuurl", data.cuurl);					
					setStringAttribute(node, "cuvalid", data.cuvalid);
					
					setIntAttribute(node, "hasshow", data.hasshow);
					setIntAttribute(node, "ishot", data.isHot);
					setStringAttribute(node, "head_url", data.userHead);
					setIntAttribute(node, "comment_num", data.commentNum);
					setStringAttribute(node, "date", data.date);
					
					// Builds the rid list in list order; it becomes the input to the checksum
					// below.
					sb.append(data.rid);
					sb.append("|");
					root.appendChild(node);
				}
				String md5 = "";
				// Taken only when at least one ring was written. For an empty list md5 stays ""
				// and the file gets no localsig attribute.
				if(sb.toString().endsWith("|")) {
					sb = sb.deleteCharAt(sb.length() - 1);
					String ridList = sb.toString();
					// Removes one more trailing separator, which is only present when the last rid
					// is itself empty or ends in "|".
					if (ridList.endsWith("|")) {
						ridList = ridList.substring(0, ridList.length() - 1);
					}
					Logger.i(LOG_TAG, "online ridlist:" + ridList);
					// The MD5 of the joined rid list, such as "5|9", is stored as localsig and
					// returned. Callers send it to the server with the add or delete request.
					md5 = Md5Util.md5(ridList.getBytes());
					Logger.i(LOG_TAG, "md5:" + md5);
					root.setAttribute("localsig", md5);
				}

				// 生成xml文件
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer transformer;

				transformer = tf.newTransformer();

				// 设置编码方式
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");

				// Only the document element is serialized, with UTF-8 encoding and indentation as
				// configured above.
				DOMSource source = new DOMSource(dom.getDocumentElement());

				UserManager usermgr = UserManager.getInstance();
				// The file name uses the user id current at write time, which can differ from the
				// id the list was loaded for.
				String id = usermgr.getUserId();
				String filePath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + id + ".xml";
				File file = new File(filePath);
				// The file is created if needed; FileOutputStream then truncates it, so each write
				// replaces the whole cache.
				if(!file.exists()){
					file.createNewFile();
				}

				try (FileOutputStream output = new FileOutputStream(file)) {
					StreamResult result = new StreamResult(output);

					transformer.transform(source, result);
				}
				Logger.i(LOG_TAG, "write online favorite ring file success");
				// Success returns the checksum. Any exception falls through to the log line below,
				// and the method returns "".
				return md5;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.i(LOG_TAG, "write online favorite fing file error");
			return "";
		}
	}

	/**
	 * Zero is treated as "absent", so an attribute whose real value is 0 reads back as missing.
	 */
	private void setIntAttribute(Element node, String attr, int value) {
		if(value != 0)
			node.setAttribute(attr, "" + value);
	}

	/**
	 * Skips values that StringUtils.isEmpty treats as empty, which keeps the XML free of blank
	 * attributes.
	 */
	private void setStringAttribute(Element node, String attr, String value) {
		if(!StringUtils.isEmpty(value))
			node.setAttribute(attr, value);
	}

	/**
	 * 保存本地富文件铃声信息
	 * @param rings 本地富文件铃声信息
	 */
	private void writeLocalRings(ArrayList<RingData> rings) {
		// Writes the same ring format as writeOnlineRings, but the root carries only num, with no
		// sig or localsig, and the target is LOCAL_FILE_PATH.
		synchronized (LOG_TAG) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				DocumentBuilder db = null;

				db = dbf.newDocumentBuilder();

				Document dom = db.newDocument();
				Element root = dom.createElement("list");
				root.setAttribute("num", String.valueOf(rings.size()));
				dom.appendChild(root);

				for (int i = 0; i < rings.size(); i++) {
					RingData data = rings.get(i);

					Element node = dom.createElement("ring");
					node.setAttribute("name", data.name);
					node.setAttribute("artist", data.artist);
					setStringAttribute(node, "uid", data.uid);
					setIntAttribute(node, "duration", data.duration);
					setIntAttribute(node, "score", data.score);
					setIntAttribute(node, "playcnt", data.playcnt);
					node.setAttribute("rid", data.rid);
					setStringAttribute(node, "bdurl", data.baiduURL);
					setIntAttribute(node, "hbr", data.getHighAACBitrate());
					setStringAttribute(node, "hurl", data.getHighAACURL());
					setIntAttribute(node, "lbr", data.getLowAACBitrate());
					setStringAttribute(node, "lurl", data.getLowAACURL());
					setIntAttribute(node, "mp3br", data.getMp3Bitrate());
					setStringAttribute(node, "mp3url", data.getMp3URL());
					setIntAttribute(node, "isnew", data.isNew);
					setStringAttribute(node, "cid", data.cid);
					setStringAttribute(node, "valid", data.valid);
					setIntAttribute(node, "hasmedia", data.hasmedia);
					setStringAttribute(node, "singerId", data.singerId);

					setStringAttribute(node, "ctcid", data.ctcid);
					setStringAttribute(node, "ctvalid", data.ctvalid);
					setIntAttribute(node, "cthasmedia", data.cthasmedia);
					setIntAttribute(node, "ctvip", data.ctVip);
					setStringAttribute(node, "wavurl", data.ctWavUrl);
					
					// 联通相关属性保存
					setIntAttribute(node, "cuvip", data.cuvip);
					setStringAttribute(node, "cuftp", data.cuftp);
					setStringAttribute(node, "cucid", data.cucid);					
					setStringAttribute(node, "cusid", data.cusid);					
					setStringAttribute(node, "cuurl", data.cuurl);					
					setStringAttribute(node, "cuvalid", data.cuvalid);

					setIntAttribute(node, "hasshow", data.hasshow);
					setIntAttribute(node, "ishot", data.isHot);
					setStringAttribute(node, "head_url", data.userHead);
					setIntAttribute(node, "comment_num", data.commentNum);
					setStringAttribute(node, "date", data.date);
					
					root.appendChild(node);
				}

				// 生成xml文件
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer transformer;

				transformer = tf.newTransformer();

				// 设置编码方式
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");

				DOMSource source = new DOMSource(dom.getDocumentElement());

				File file = new File(LOCAL_FILE_PATH);
				// Created if absent, then overwritten in full through FileOutputStream.
				if(!file.exists()){
					file.createNewFile();
				}

				try (FileOutputStream output = new FileOutputStream(file)) {
					StreamResult result = new StreamResult(output);

					transformer.transform(source, result);
				}
				Logger.i(LOG_TAG, "write local favorite ring file success");
				return;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Logger.i(LOG_TAG, "write favorite fing file error");
		}
	}

	/**
	 * 从服务器获取在线收藏列表，并与本地列表合并
	 * @param id 用户id
	 */
	private void syncOnlineRings(final String id){
		// Runs on a ThreadUtils worker. onlineSig, localSig and ridSummary are read when the task
		// runs, so before any cache load they are "", "" and null.
		ThreadUtils.execute(new Runnable(){
			@Override
			public void run() {
				Logger.i(LOG_TAG, "get user online ring  begin");

				// Three outcomes: an empty result means no response, the literal "no change" means
				// the cache is current, and anything else is a fresh list in XML.
				String result = HttpRequestHelper.getUserFavorite(onlineSig, localSig, ridSummary);

				// 服务器无响应
				if(StringUtils.isEmpty(result)){
					Logger.i(LOG_TAG, "get user online ring error, return null");
				}else if("no change".equals(result)) {
					// 没有数据变化
					Logger.i(LOG_TAG, "user favorite return no change");
				}else {
					// 写到缓存文件中
					Logger.i(LOG_TAG, "save online ring to cache");
					// The raw response is saved before parsing, so the next loadOnlineCache reads
					// it even if parsing below fails.
					FileUtils.writeBytes(PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + id + ".xml", result.getBytes());

					try{
						// 解析数据
						ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes());
						ListContent<RingData> content = DataParser.parseRingListWithFade(in);
						if (content != null) {
							// The lock covers the rid rewrite, the replacement of onlineRings and
							// the merge, so no mutator sees them half-done.
							synchronized (LOG_TAG) {
								Logger.i(LOG_TAG, "merge user local ring with online data");
								if (content.data.size() > 0) {
									Logger.i(LOG_TAG, "online ring num: " + content.data.size());
									// Applies the server's old-to-new rid replacements to the
									// local rings first, so rings that were replaced match their
									// online twins by rid in mergeRings.
									applyFadeRidMap(content.fadeRidMap, localRings);
									
									onlineRings = content.data;
									// 服务器的数据保存好后，开始merge本地和服务器数据
									final ArrayList<RingData> merged = mergeRings(content.data, localRings, false);
									// displayRings is swapped inside an event bus task, so the
									// change and the observer notification happen together on the
									// bus's thread.
									EventBus.getInstance().post(new EventBus.ObserverTask() {
										@Override
										public void execute() {
											displayRings = merged;
		
											EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
		
												@Override
												public void onNotify() {
													observer.onDataChanged(FavoriteRingList.this, 0);
												}
											});
										}
									});
								} else {
									Logger.i(LOG_TAG, "online ring num: 0");
									// 服务器返回的铃声数为0，而本地铃声不为0时，把本地数据同步到服务器
	                                if(localRings.size() > 0){
	                                	Logger.i(LOG_TAG, "服务端数据条数为0，同步本地数据至服务器， size:" + localRings.size());
	                                	uploadToServer(localRings);
	                                }
								}
							}
						}else {
							Logger.e(LOG_TAG, "Get user favorite rings failed!!");
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						Logger.e(LOG_TAG, "Get user favorite rings failed!!, crash");
						e.printStackTrace();
					} 
				}
			}
		});
	}

	/**
	 * 刷新Listener，更新界面的数据
	 */
	private void notifyListChanged(){
		// Every change notification reports this list with 0 as the second argument to
		// onDataChanged.
		EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {

			@Override
			public void onNotify() {
				observer.onDataChanged(FavoriteRingList.this, 0);
			}
		});
	}

    /**
     * 应用freeRidMap中的rid替换保存在列表中的rid
     * @param freeRidMap
     * @param list 待修改的列表
     */
    private void applyFadeRidMap(HashMap<String, String> freeRidMap, ArrayList<RingData> list) {
        // freeRidMap maps an old rid to its new rid. The RingData objects are changed in place, so
        // every list holding them sees the new rid. For example, the map {"100"→"200"} turns a
        // local ring with rid "100" into "200" and schedules a rewrite of the local file.
        if(freeRidMap == null || list== null)
            return;
        boolean bWritten = false;
        if (freeRidMap.size() > 0 && list.size() > 0) {
            for (RingData data : list) {
                if (freeRidMap.containsKey(data.rid)) {
                    String newRid = freeRidMap.get(data.rid);
                    Logger.i(LOG_TAG, "replace rid:" + data.rid + " to " + newRid);
                    data.rid = newRid;
                    bWritten = true;
                }
            }
        }
        // 如果更换了rid，刷新到磁盘
        if (bWritten) {
        	// Writes the list passed in, which is either localRings or the freshly read local list
        	// in loadRings.
        	writeLocalRingsAsync(list);
        }
    }

	/**
	 * 将本地列表与服务器列表merge。
	 * @return 合并列表
	 */
	private ArrayList<RingData> mergeRings( ArrayList<RingData> onlineRingList, ArrayList<RingData> localRingList, boolean bFromCache) {
		Logger.i(LOG_TAG, "mergeRingdata begin, bFromCache:" + bFromCache);
		// With no online data the local list object itself is returned, so displayRings can end up
		// aliasing localRings. With no local data a copy of the online list is returned.
		if (null == onlineRingList || onlineRingList.size() == 0) {
			Logger.i(LOG_TAG, "online list is null or size is 0, return localRinglist");
			return localRingList;
		} else if(null == localRingList || localRingList.size() == 0) {
			Logger.i(LOG_TAG, "localRinglist is null or size is 0, return online list");
			return new ArrayList<RingData>(onlineRingList);
		}

		// Keys are getRid() converted to a string, so matching is an exact string comparison.
		HashMap<String, RingData> onlineRingTable = new HashMap<String, RingData>();
		
		// 合并后的列表
		ArrayList<RingData> allRings = new ArrayList<RingData>();

		ArrayList<RingData> newRings = new ArrayList<RingData>();
		
		Logger.i(LOG_TAG, "local ring size:" + localRingList.size());
		Logger.i(LOG_TAG, "online ring size:" + onlineRingList.size());
		
		for (RingData ringData : onlineRingList) {
			onlineRingTable.put(ringData.getRid() + "", ringData);
		}
		
		// 先保存所有的服务器列表的数据
		allRings.addAll(onlineRingList);

		for (RingData localData : localRingList) {
			if (!onlineRingTable.containsKey(localData.getRid() + "")) {
				// 如果服务器列表中没有本地列表中的铃声，就加入所有列表中
				allRings.add(localData);
				
				// 记录服务器中没有的铃声。
				newRings.add(localData);
			}
		}
		
		// 把服务器上没有的本地铃声同步到服务器上
		if(newRings.size() > 0 && !bFromCache) {
			uploadToServer(newRings);
		}
		
		Logger.i(LOG_TAG, "merge ring size:" + allRings.size());
		return allRings;
	}

	/**
	 * 将列表同步到服务器上
	 */
	private void uploadToServer(final ArrayList<RingData> ringList) {
		// ringList must not be empty, because the substring below would get an end index of -1.
		// Both callers check the size first.
		StringBuilder sbRids = new StringBuilder();
		for (RingData toUploadData : ringList) {
			sbRids.append(toUploadData.rid + "|");
		}
		
		// The rings join onlineRings before the worker runs, so the cache file written there
		// already includes them.
		onlineRings.addAll(ringList);
		
		final String ridList = sbRids.substring(0, sbRids.length() - 1);
		Logger.i(LOG_TAG, "本地有新增铃声，需要同步至服务器");
		Logger.i(LOG_TAG, "add user favorite, size:" + ringList.size() + ", rid:" + ridList);
		ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// Rewrites the cache first so that its rid checksum can be sent with the added
				// rids, such as "5|9".
				String data = writeOnlineRings(onlineRings);
				
				String result =  HttpRequestHelper.addUserFavorite(ridList, data);
				
				if (StringUtils.isEmpty(result)) {
					Logger.i(LOG_TAG, "sync to server error, return null");
				} else {
					Logger.i(LOG_TAG, "sync to server, return:" + result);
				}
			}
		});
	}

	private void tickOnlineWrite() {
		// The counter starts at 0 and is reset after each write, so the >= 0 test passes on every
		// call and every call schedules a write.
		onlineWriteCount++;
        if (onlineWriteCount >= 0) {
            Logger.i(LOG_TAG, "online write conunter:" + onlineWriteCount + "，需要写一次文件了。。。，异步写");
            writeOnlineRingsAsync(onlineRings);
            onlineWriteCount = 0;
        }
	}
	
	private void tickLocalWrite() {
		// Like tickOnlineWrite, the reset keeps the test true on every call, so each local change
		// schedules a full rewrite of the local file.
		localWriteCount++;
        if (localWriteCount >= 0) {
            Logger.i(LOG_TAG, "local write conunter:" + localWriteCount + "，需要写一次文件了。。。，异步写");
            writeLocalRingsAsync(localRings);
            localWriteCount = 0;
        }
	}
	
	private void writeLocalRingsAsync(final ArrayList<RingData> ringData) {
		// The list reference is captured rather than a copy, so the worker serializes whatever the
		// list holds when it runs.
		ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				writeLocalRings(ringData);
			}
		});
	}

	/**
	 * 异步写在线收藏缓存文件
	 * @param onlineData 要写入的在线铃声列表
	 */
	private void writeOnlineRingsAsync(final ArrayList<RingData> onlineData) {
		ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				writeOnlineRings(onlineData);
			}
		});
	}

	/**
	 * 将铃声添加到本地列表与数据库
	 * @param ring
	 */
	private void appendLocalRing( RingData ring) {
		Logger.i(LOG_TAG, "append to local data, name:" + ring.name);
		// When display and local are one object, addRing has already added the ring, and adding it
		// here would store it twice.
		if (displayRings != localRings) {
			localRings.add(ring);
		}
		// Stores the ring in SQLite at once; the XML rewrite follows on a worker through
		// tickLocalWrite.
		database.insertRing(ring);

		tickLocalWrite();
	}

	/**
	 * 将铃声同步到服务器
	 */
	private void appendOnlineRing(final RingData ring) {
		UserManager usermanager = UserManager.getInstance();
		// Logged-out users keep favorites only locally; onlineRings and the server are left alone.
		if (!usermanager.isLogin()) {
			return;
		}

		onlineRings.add(ring);
		
		ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// The cache is rewritten before the add request so that the request carries the
				// checksum of the updated list.
				String data = writeOnlineRings(onlineRings);	
				Logger.i(LOG_TAG, "append to online data, name:" + ring.name);
				HttpRequestHelper.addUserFavorite(ring.rid, data);
			}
		});
	}

	/**
	 * 从本地的数据库与文件列表中删除收藏
	 * @param rid
	 */
	private void deleteLocalRing(String rid) {
		Logger.i(LOG_TAG, "delete from local data, rid:" + rid);
		// Removes every local ring with this rid, not just the first one, and schedules a file
		// write for each removal.
		Iterator<RingData> it = localRings.iterator();
		while (it.hasNext()) {
			RingData ringData = it.next();
			if (ringData.rid.equals(rid)) {
				Logger.i(LOG_TAG, "found in local data, delete success");
				it.remove();
                tickLocalWrite();
			}
		}
		
		// The database delete runs whether or not the rid was found in the list.
		database.deleteRing(rid);
	}
	
	private void deleteOnlineRing(final String rid) {
		UserManager usermgr = UserManager.getInstance();
		if (!usermgr.isLogin()) {
			return;
		}
		
		boolean changed = false;
		// rid may be a single rid or several joined with "|", as removeRings and clearAll pass
		// them. Each ring is matched exactly against the split parts.
		List<String> rids = Arrays.asList(rid.split("\\|"));
		Iterator<RingData> it = onlineRings.iterator();
		while(it.hasNext()) {
			RingData ringData = it.next();
			if (rids.contains(ringData.rid)) {
				Logger.i(LOG_TAG, "found in online data, delete success");
				changed = true;
				it.remove();
			}
		}
		
		// The cache is rewritten only if a ring was actually removed. Otherwise an empty checksum
		// goes with the delete request.
		final boolean _changed = changed;
		
		Logger.i(LOG_TAG, "delete from online data, rid:" + rid);
		ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				String res = "";
				if (_changed) {
					res = writeOnlineRings(onlineRings);
				}
				
				HttpRequestHelper.deleteUserFavorite(rid, res);
			}
		});
	}

	public boolean addRing(RingData data) {
		synchronized (LOG_TAG) {
			// A rid already present makes the call return true without touching any list, the
			// database or the server.
			for (RingData ringData : displayRings) {
				if (ringData.rid.equals(data.rid)) {
					return true;
				}
			}
			// The display list is updated before appendLocalRing, whose alias check depends on
			// this having happened.
			boolean ret = displayRings.add(data);
			appendLocalRing(data);
			appendOnlineRing(data);
			notifyListChanged();
			return ret;
		}
	}

	/**
	 * 按显示列表中的位置删除单个收藏的铃声
	 */
	public boolean removeAt(int index) {
		synchronized (LOG_TAG) {
			// index is a display index, which get reverses. With 5 rings, index 0 is the element
			// stored at position 4.
			if (index >= displayRings.size() || index < 0) {
				return false;
			}
			String rid = get(index).rid;

			// When the lists are aliased, deleteLocalRing below removes the ring from the shared
			// list, so removing it here as well is skipped.
			if (displayRings != localRings) {
				displayRings.remove(size() - 1 - index);
			}

			deleteLocalRing(rid);
			deleteOnlineRing(rid);

			notifyListChanged();
		}
		return true;
	}

	public boolean removeRingData(RingData data) {
		synchronized (LOG_TAG) {
			return removeByRid(data.getRid() + "");
		}
	}

	public boolean removeByRid(String rid) {
		synchronized (LOG_TAG) {
			// Removes only the first match from the display list. The method returns true even
			// when no ring had this rid.
			if (displayRings != localRings) {
				for(int i = 0; i < displayRings.size(); i++) {
					if(rid.equals(displayRings.get(i).getRid() + "")) {
						displayRings.remove(i);
						break;
					}
				}
			}

			deleteLocalRing(rid);
			deleteOnlineRing(rid);

			notifyListChanged();
		}
		return true;
	}

	public boolean removeByIndices(Collection<Integer> ints) {
		synchronized (LOG_TAG) {
			ArrayList<RingData> toDeleteList = new ArrayList<RingData>();
			// Any index out of range makes the method return false before anything is removed. All
			// rings are collected first, because removing them one at a time would shift the later
			// indices.
			for (Integer integer : ints) {
				if (integer< 0 || integer>= displayRings.size()) {
					return false;
				}
				RingData data = get(integer);
				toDeleteList.add(data);
			}
			return removeRings(toDeleteList);
		}
	}

	public boolean removeRings(List<RingData> dataList) {
		synchronized (LOG_TAG) {
			if(dataList == null || dataList.size() == 0) {
				return false;
			}
			StringBuilder sbRids = new StringBuilder();
			for (RingData ringData : dataList) {
				sbRids.append(ringData.rid);
				sbRids.append("|");
			}
			// Removal relies on RingData equality. When display aliases local, one removeAll
			// changes both lists.
			if (displayRings == localRings) {
				displayRings.removeAll(dataList);
			} else {
				displayRings.removeAll(dataList);
				localRings.removeAll(dataList);
			}
			
			String rids = sbRids.toString();
			if (rids.endsWith("|")) {
				sbRids = sbRids.deleteCharAt(sbRids.length() - 1);
			}
			
			// The joined rids, such as "5|9", go to the server in a single delete call.
			deleteOnlineRing(sbRids.toString());
			tickLocalWrite();
			
			notifyListChanged();
		}
		return true;
	}
	
	public boolean clearAll() {
		synchronized (LOG_TAG) {
			UserManager usermgr = UserManager.getInstance();
			// Logged in, every displayed ring is also deleted on the server. Logged out, only the
			// local list is cleared, which also empties the display list when the two are aliased.
			if(usermgr.isLogin()) {
				StringBuilder sbRids = new StringBuilder();
				for (RingData ringData : displayRings) {
					sbRids.append(ringData.rid);
					sbRids.append("|");
				}
				String rids = sbRids.toString();
				if (rids.endsWith("|")) {
					sbRids = sbRids.deleteCharAt(sbRids.length() - 1);
				}
				
				displayRings.clear();
				localRings.clear();
				deleteOnlineRing(sbRids.toString());
				tickLocalWrite();
				notifyListChanged();
			}else {
				localRings.clear();
				tickLocalWrite();
			}
		}
		return false;
	}

	/**
	 * Login and logout handling work only after this call, because userObserver receives events
	 * only while registered.
	 */
	public void registerObservers() {
		EventBus.getInstance().register(EventType.OBSERVER_USER_CENTER, userObserver);
		EventBus.getInstance().register(EventType.OBSERVER_APP, appObserver);
	}

	public void unregisterObservers() {
		EventBus.getInstance().unregister(EventType.OBSERVER_USER_CENTER, userObserver);
		EventBus.getInstance().unregister(EventType.OBSERVER_APP, appObserver);
	}

	/**
	 * Compares rids ignoring case and returns the first match in stored order. rid must not be
	 * null.
	 */
	public RingData findByRid(String rid) {
		synchronized (LOG_TAG) {
			for (int i = 0; i < displayRings.size(); i++) {
				if (rid.equalsIgnoreCase(displayRings.get(i).rid)) {
					return displayRings.get(i);
				}
			}
			return null;
		}
	}

	@Override
	public String getListId() {
		return LIST_ID_USER_FAVORITE;
	}

	public boolean containsIndex(int index) {
		return containsRid(index + "");
	}

	public boolean containsRing(RingData ringData) {
		return containsRid(ringData.rid);
	}

	public boolean containsRid(String rid) {
		synchronized (LOG_TAG) {
			for (int i = 0; i < displayRings.size(); i++) {
				if (rid.equalsIgnoreCase(displayRings.get(i).rid)) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public RingData get(int index) {
		// Returns null for an index out of range. Otherwise it reads in reverse: with 3 rings,
		// index 0 returns the element stored at position 2.
		if(index < 0 || index >= displayRings.size()) {
			return null;
		}
		return displayRings.get(size() - 1 -index);
	}

	public ArrayList<RingData> getLocalExistingRings() {
		ArrayList<RingData> sdcardExistRings = new ArrayList<RingData>();
		// Returns an empty list until loadRings has finished or while no rings are shown.
		if(!dataLoaded || displayRings == null) {
			return sdcardExistRings;
		}
		if(displayRings.size() <= 0) {
			return sdcardExistRings;
		}

		String filepath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID);
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Accepts any file whose name contains "aac" or "mp3" anywhere, not only as an
				// extension.
				if (name != null
						&& (name.contains("aac") || name.contains("mp3"))) {
					return true;
				}
				return false;
			}
		};
		if (FileUtils.isFileExists(filepath)) {
			File file = new File(filepath);
			File[] allfiles = file.listFiles(filter);
			if (allfiles != null && allfiles.length > 0) {
				// Maps each file name, extension included as the lookups below show, to its
				// absolute path.
				HashMap<String, String> fileName2Path = new HashMap<String, String>();
				for (int i = 0; i < allfiles.length; i++) {
					fileName2Path.put(
							FileUtils.getFileName(allfiles[i].getAbsolutePath()),
							allfiles[i].getAbsolutePath());
				}
				Logger.i(LOG_TAG, "mData size:" + displayRings.size());
				for (int i = 0; i < displayRings.size(); i++) {
					RingData oneRing = get(i);
					String keystr = PhoneUtils.getRingKey(oneRing);
					// If both an .aac and an .mp3 file exist for a ring, the ring is added twice
					// and localPath ends up as the .mp3 path.
					if(fileName2Path.containsKey(keystr + ".aac")) {
						oneRing.localPath = fileName2Path.get(keystr + ".aac");
						sdcardExistRings.add(oneRing);
					}
					if(fileName2Path.containsKey(keystr + ".mp3")){
						oneRing.localPath = fileName2Path.get(keystr + ".mp3");
						sdcardExistRings.add(oneRing);
					}
				}
				Logger.i(LOG_TAG, "getSdcardExistFavoriteRing, listsize:" + sdcardExistRings.size());
			}
		}

		return sdcardExistRings;
	}

	@Override
	public int size() {
		return displayRings.size();
	}

	public int getCount() {
		// Unlike size(), this reads the count under the list lock.
		synchronized (LOG_TAG) {
			return displayRings.size();
		}
	}

	@Override
	public boolean hasMoreData() {
		return false;
	}

	public void init() {
		Logger.d(LOG_TAG, "begin init favorite ring data");
		// The login state and user id are read on the calling thread, before the worker starts.
		final boolean isLogin = UserManager.getInstance().isLogin();
		final String id = UserManager.getInstance().getUserId();
		
		ThreadUtils.execute(()-> loadRings(isLogin, id));
		Logger.d(LOG_TAG, "end init favorite ring data");
	}
	
	private void loadRings(boolean isLogin, String userId) {
		// The migration runs before the first read, so readLocalRings sees the migrated file.
		fileCache.migrate(FavoriteRingList.LOCAL_FILE_PATH);
		
		// 加载本地列表
		final ArrayList<RingData> localList = readLocalRings();
		ArrayList<RingData> onlineList = null;

        // 如果用户是登陆状态
        if(isLogin){
        	Logger.i(LOG_TAG, "user is in login state, get online ring from cache");
        	// 加载缓存中的在线列表
            ListContent<RingData> res = loadOnlineCache(userId);
            // Without a readable cache onlineList stays null, and mergeRings returns the local
            // list as the merged list.
            if(res != null) {
                onlineList = res.data;
                onlineRings = onlineList;
                // The rid replacements are applied to the freshly read local list, which becomes
                // localRings in the posted task.
                applyFadeRidMap(res.fadeRidMap, localList);      
            }
        }
        
        // 合并本地列表和缓存列表
        final ArrayList<RingData> merged = mergeRings(onlineList, localList, true);
        
        // The new lists are assigned inside an event bus task, so observers and the UI see
        // localRings, displayRings and dataLoaded change together.
        EventBus.getInstance().post(new EventBus.ObserverTask() {
			
			@Override
			public void execute() {
				// A null result from readLocalRings keeps the current lists in place.
				if (localList != null) {
					localRings = localList;
				}
				// merge后的列表
				if (merged != null) {
					displayRings = merged;
				}
				// From here on isRetrieving returns false and retrieveData starts sending
				// notifications.
				dataLoaded = true;
				
				// 通知铃声列表更新
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_RING, new EventBus.ObserverCallback<UserRingListener>() {

					@Override
					public void onNotify() {
						observer.onRingListChanged(0, null, LIST_ID_USER_FAVORITE);
					}
				});
			}
		});
		
        // 如果用户是登陆状态
        if(isLogin){
        	// 使用网络列表去更新缓存
        	syncOnlineRings(userId);
        }
	}

	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_user_favorite;
	}

	@Override
	public void del(int index) {
	}

	@Override
	public String getBaseURL() {
		return null;
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	@Override
	public boolean isRetrieving() {
		// Reports a retrieval in progress until the posted load task has run.
		return !isDataLoaded();
	}

	@Override
	public void reloadData() {
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void retrieveData() {
		// Before loading finishes nothing is sent; the load task notifies UserRingListener
		// observers itself.
		if(isDataLoaded()) {
			EventBus.getInstance().postNotify(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
				
				@Override
				public void onNotify() {
					observer.onDataChanged(FavoriteRingList.this, 0);
				}
			});
		}
	}
	
	/**
	 *Sqlite封装的表示用户收藏的DB
	 */
	private class UserRingDB extends SQLiteOpenHelper {
		/**
		 * Column order in createTable matters: queryRings reads the columns by index.
		 */
		private static final String TABLE_NAME = "user_ring_table";

		public UserRingDB(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		public boolean tableExists() {
			SQLiteDatabase db = null;
			boolean existed = false;
			try {
				// Any exception leaves existed false; the database is closed whether or not the
				// query worked.
				db = getReadableDatabase();
				String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
						+ TABLE_NAME + "' ";
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						existed = true;
					}
				}
				cursor.close();
			} catch (Exception e) {
			}

			if (db != null) {
				db.close();
			}

			return existed;
		}
		private final String DB_LOG_TAG = "UserRingDB";

		public void createTable() {
			// Uses IF NOT EXISTS, so calling it again leaves an existing table and its rows
			// unchanged.
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				String stringCreateTableIfNotExists = "CREATE TABLE IF NOT EXISTS user_ring_table"
						+ "("
						+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "rid VARCHAR, "
						+ "name VARCHAR, "
						+ "artist VARCHAR, "
						+ "duration INTEGER, "
						+ "score INTEGER, "
						+ "play_count INTEGER, "
						+ "cailing_id VARCHAR, "
						+ "cailing_valid_date VARCHAR, "
						+ "has_media INTEGER, "
						+ "singer_id VARCHAR, "
						+ "price INTEGER"
						+ ");";

				db.execSQL(stringCreateTableIfNotExists);
				Logger.i(DB_LOG_TAG, "Create cailing_id_table");
			} catch (SQLException e) {
				e.printStackTrace();

				Logger.e(DB_LOG_TAG, "Create cailing_id_table failed!");
			}

			db.close();
		}

		public void dropTable() {
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String stringDropTable = "DROP TABLE user_ring_table;";

				db.execSQL(stringDropTable);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		public void insertRing(RingData data) {
			SQLiteDatabase db = null;
			try {
				// Each string value is quoted with DatabaseUtils.sqlEscapeString. Failures are
				// ignored, and the database is opened and closed on every insert.
				db = getWritableDatabase();
				String sql = "insert into user_ring_table "
						+ "(rid, name, artist, duration, score, play_count, cailing_id, cailing_valid_date, has_media, singer_id, price)"
						+ "VALUES ("
						+ DatabaseUtils.sqlEscapeString(data.rid)
						+ ","
						+ DatabaseUtils.sqlEscapeString(data.name)
						+ ","
						+ DatabaseUtils.sqlEscapeString(data.artist) + ","
						+ Integer.toString(data.duration) + ","
						+ Integer.toString(data.score) + ","
						+ Integer.toString(data.playcnt) + ","
						+ DatabaseUtils.sqlEscapeString(data.cid) + ","
						+ DatabaseUtils.sqlEscapeString(data.valid) + ","
						+ Integer.toString(data.hasmedia) + ","
						+ DatabaseUtils.sqlEscapeString(data.singerId) + ","
						+ Integer.toString(data.price) + ");";
				db.execSQL(sql);
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		public boolean insertRings(ArrayList<RingData> dataList) {
			// A null list returns false and an empty list returns true without opening the
			// database.
			if (dataList == null) {
				return false;
			} else if (dataList.size() == 0) {
				return true;
			}

			SQLiteDatabase db = getWritableDatabase();
			// All inserts share one transaction. If any insert throws, setTransactionSuccessful is
			// never reached, endTransaction rolls back every row, and the method returns false.
			db.beginTransaction();

			try {
				for (final RingData data : dataList) {
					String sql = "insert into user_ring_table "
							+ "(rid, name, artist, duration, score, play_count, cailing_id, cailing_valid_date, has_media, singer_id, price)"
							+ "VALUES ("
							+ DatabaseUtils.sqlEscapeString(data.rid)
							+ ","
							+ DatabaseUtils.sqlEscapeString(data.name)
							+ ","
							+ DatabaseUtils.sqlEscapeString(data.artist)
							+ ","
							+ Integer.toString(data.duration)
							+ ","
							+ Integer.toString(data.score)
							+ ","
							+ Integer.toString(data.playcnt)
							+ ","
							+ DatabaseUtils.sqlEscapeString(data.cid)
							+ ","
							+ DatabaseUtils.sqlEscapeString(data.valid)
							+ ","
							+ Integer.toString(data.hasmedia)
							+ ","
							+ DatabaseUtils.sqlEscapeString(data.singerId)
							+ "," + Integer.toString(data.price) + ");";
					db.execSQL(sql);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				return false;
			} finally {
				db.endTransaction();
				db.close();
			}
			return true;
		}

		public void deleteRing(String rid) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				String sql = "delete from user_ring_table where rid=?";
				// The rid is passed as a bound argument rather than placed in the SQL text.
				db.execSQL(sql, new Object[] { rid });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		public void queryRings(ArrayList<RingData> rings) {
			// Appends to the caller's list in ascending id order, which is insertion order.
			if (rings == null) {
				return;
			}
			SQLiteDatabase db = getReadableDatabase();
			if (db == null) {
				return;
			}

			String sql = "SELECT * FROM user_ring_table ORDER BY id ASC";

			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RingData fav = new RingData();
					// Indices follow the createTable order: 0 id, 1 rid, 2 name, 3 artist, 4
					// duration, 5 score, 6 play_count, 7 cailing_id, 8 cailing_valid_date, 9
					// has_media, 10 singer_id, 11 price.
					fav.name = cursor.getString(2);
					fav.artist = cursor.getString(3);
					fav.baiduURL = "";
					fav.cid = cursor.getString(7);
					fav.duration = cursor.getInt(4);
					fav.hasmedia = cursor.getInt(9);
					fav.playcnt = cursor.getInt(6);
					fav.price = cursor.getInt(11);
					fav.rid = cursor.getString(1);
					fav.score = cursor.getInt(5);
					fav.singerId = cursor.getString(10);
					fav.valid = cursor.getString(8);

					rings.add(fav);
				}
				// 关闭游标，释放资源
				cursor.close();
			}
			db.close();
		}
	}
}
