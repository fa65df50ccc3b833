/*
 * Keeps the user's own made ringtones as one in-memory list, saves it as an XML file, and merges
 * it with the server copy when the user is signed in. initData reads the file on a background
 * thread. A task posted through EventBus then swaps in the loaded list and marks it initialized,
 * and if the user is signed in, a further background fetch merges in the server entries the same
 * way. Adds, deletions, upload success, updateUploadState matches and logout each end in a
 * list-changed notification and a background rewrite of the whole file. The phone, alarm and
 * notification selections are positions into ringList, kept on the file's root element, and login
 * and upload callbacks arrive only after registerObservers.
 */
package app.collect;

import android.util.Xml;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingData;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.DataParser;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ThreadUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ListObserver;
import app.ui.view.RingUploadListener;
import app.ui.view.UserCenterListener;
import app.ui.view.UserRingListener;
import lib.core.module.manager.UserManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements DDList as a list that never pages or reloads: hasMoreData and isRetrieving return
 * false and refreshData, reloadData and retrieveData do nothing, so the content changes only
 * through the methods below.
 */
public class MakeRingList implements DDList {
	private static final String TAG = "MakeRingList";

	public static final int STATE_NONE = 0;
	public static final int STATE_FIRST = 1;
	public static final int STATE_SECOND = 2;

	public static final String LIST_ID_USER_MAKE = "user_make";

	// 保存列表数据的文件路径
	private static final String FILE_PATH = PathUtil.getFilePath(PathUtil.MAKE_RING_FILE_ID);

	/**
	 * Set true only inside the task posted by initData, after the file contents have been swapped
	 * in; it stays false until that task runs, even when the file read has already finished.
	 */
	private boolean initialized = false;

	//当前已选中的电话铃声
	private int phoneSel;
	//当前已选中的闹钟铃声
	private int alarmSel;
	//当前已选中的通知铃声
	private int notificationSel;

	/**
	 * Every element is cast to MakeRingData throughout, so only that type may be stored; a file
	 * load or online merge replaces the whole list with a new one rather than editing it.
	 */
	private ArrayList<RingData> ringList = new ArrayList<RingData>();

	/**
	 * -1 in each selection means none; otherwise each is a position into ringList, and
	 * readRingsFromFile sets them from the file or back to -1 on a parse error.
	 */
	public MakeRingList() {
		phoneSel = -1;
		alarmSel = -1;
		notificationSel = -1;
	}

	private UserCenterListener userCenterListener = new UserCenterListener() {
		@Override
		public void onUserInfoUpdated(String errmsg) {

		}

		@Override
		public void onLogout(int type) {
			Logger.i(TAG, "退出登录，移除线上数据");
			// In every case rings with an empty localPath, which exist only on the server, are
			// dropped; a type of -1 also clears each kept ring's rid and sets its percent to 0.
			removeLocalOnly(type == -1);
			saveInBackground();
			EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA,
					new EventBus.ObserverCallback<ListObserver>() {
						@Override
						public void call() {
							observer.onListChanged(MakeRingList.this, 0);
						}
					});
		}

		@Override
		public void onLogin(int type, boolean success, String uid, String validateCode) {
			if (success) {
				Logger.i(TAG, "登录成功，准备更新录制铃声数据");
				// The session is checked again before fetching; fetchOnlineRings runs the network
				// call and the merge on its own background thread.
				if (UserManager.getInstance().isLogin()) {
					// 获取网络数据，并和本地数据合并
					fetchOnlineRings();
				}
			}
		}

		@Override
		public void onLoginFailed(int type) {

		}

		@Override
		public void onFollowChanged(String uid, boolean followed) {

		}
	};

	/**
	 * Upload callbacks find the entry by localPath rather than rid, since a ring not yet uploaded
	 * has no server rid; the first entry with an equal path is updated and the search stops.
	 */
	private RingUploadListener uploadListener = new RingUploadListener() {
		@Override
		public void onUploadStart(RingData rd) {
			for (int i = 0; i < ringList.size(); ++i) {
				MakeRingData makeringData = (MakeRingData) ringList.get(i);
				if (makeringData.localPath.equals(((MakeRingData)rd).localPath)) {
					// A percent of -1 marks an upload that has started with no progress reported
					// yet; start and progress only change fields in place, with no notification or
					// save.
					makeringData.percent = -1;
					makeringData.upload = 0;
					break;
				}
			}
		}

		@Override
		public void onUploadProgress(RingData rd, int percent) {

			for (int i = 0; i < ringList.size(); ++i) {
				MakeRingData makeringData = (MakeRingData) ringList.get(i);
				if (makeringData.localPath.equals(((MakeRingData)rd).localPath)) {
					makeringData.percent = percent;
					makeringData.upload = 0;
					break;
				}
			}
		}

		@Override
		public void onUploadSuccess(RingData rd) {
			for (int i = 0; i < ringList.size(); ++i) {
				MakeRingData makeringData = (MakeRingData) ringList.get(i);
				if (makeringData.localPath.equals(((MakeRingData)rd).localPath)) {
					// On success the rid from the callback's ring is copied in and upload becomes
					// 1; of the upload callbacks, only this one notifies listeners and saves the
					// list.
					makeringData.percent = 100;
					makeringData.upload = 1;
					makeringData.rid = rd.rid;
					break;
				}
			}
			notifyListChanged();
			saveInBackground();
		}

		@Override
		public void onUploadFailed(RingData rd) {
		}
	};

	/**
	 * Login state is read once on the calling thread, before the background work starts. The file
	 * is read off that thread; the list swap and the initialized flag are applied in a task posted
	 * to EventBus, and the online fetch is started only after that post.
	 */
	public void initData() {
		Logger.d(TAG, "begin init makering data");
		final boolean isLogin = UserManager.getInstance().isLogin();
		ThreadUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				// 1. 首先初始化本地数据
				final ArrayList<RingData> ringsFromFile = readRingsFromFile();
				EventBus.getInstance().post(new EventBus.ObserverTask() {
					@Override
					public void execute() {
						// Null means the file did not exist and has just been created empty, so
						// the current list is kept; a parse failure instead yields a list holding
						// only the rings read so far, which replaces it.
						if (ringsFromFile != null) {
							ringList = ringsFromFile;
						}
						initialized = true;
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_RING,
								new EventBus.ObserverCallback<UserRingListener>() {
									@Override
									public void call() {
										observer.onListUpdated(0, null, LIST_ID_USER_MAKE);
									}
								});
					}
				});
				// 2. 如果已登录，则通过网络同步数据
				if (isLogin) {
					fetchOnlineRings();
				}
			}
		});
		Logger.d(TAG, "end init makering data");
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Compares the numeric rid with the rid of the ring at each of the three selected positions; a
	 * rid that does not parse as an integer, such as the empty rid of a ring not yet uploaded, is
	 * skipped rather than matched. With phoneSel 2 and ringList.get(2).rid "1045",
	 * isSelected(1045) returns true.
	 */
	public boolean isSelected(int rid) {
		if (phoneSel >= 0) {
			try {
				int phoneRid = Integer.valueOf(ringList.get(phoneSel).rid);
				if (rid == phoneRid) {
					return true;
				}
			} catch (NumberFormatException e) {
			}
		}

		if (alarmSel >= 0) {
			try {
				int alarmRid = Integer.valueOf(ringList.get(alarmSel).rid);
				if (rid == alarmRid) {
					return true;
				}
			} catch (NumberFormatException e) {
			}
		}

		if (notificationSel >= 0) {
			try {
				int notificationRid = Integer.valueOf(ringList.get(notificationSel).rid);
				if (rid == notificationRid) {
					return true;
				}
			} catch (NumberFormatException e) {
			}
		}

		return false;
	}

	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_user_make;
	}

	/**
	 * Inserts at index 0 so the newest made ring comes first, the same order sortByDate produces;
	 * addAll with a one-element list returns true. Listeners are notified before the asynchronous
	 * save starts.
	 */
	public synchronized boolean addRing(MakeRingData rd) {
		boolean ret;
		ArrayList<RingData> tempList = new ArrayList<RingData>();
		tempList.add(rd);
		ret = ringList.addAll(0, tempList);
		notifyListChanged();
		saveInBackground();
		return ret;
	}

	@Override
	public RingData get(int pos) {
		// A negative or too large position gives null instead of an exception.
		if (pos >= 0 && pos < ringList.size()) {
			return ringList.get(pos);
		} else {
			return null;
		}
	}

	public int getAlarmSel() {
		return alarmSel;
	}

	@Override
	public String getBaseURL() {
		return "";
	}

	public int getNotificationSel() {
		return notificationSel;
	}

	public int getPhoneSel() {
		return phoneSel;
	}

	/**
	 * Exact, case-sensitive rid match that returns the first hit, whereas hasRid ignores case.
	 */
	public synchronized RingData getRingByRid(String rid) {
		for (int i = 0; i < ringList.size(); i++) {
			if (ringList.get(i).rid.equals(rid)) {
				return ringList.get(i);
			}
		}
		return null;
	}

	public int getRingCount() {
		return ringList.size();
	}

	@Override
	public String getListId() {
		return LIST_ID_USER_MAKE;
	}

	@Override
	public boolean hasMoreData() {
		return false;
	}

	public boolean hasRing(RingData rd) {
		return hasRid(rd.rid);
	}

	public boolean hasRid(int rid) {
		// The number becomes its decimal string, so 1045 is matched as "1045", case-insensitively,
		// against each ring's rid.
		return hasRid("" + rid);
	}

	public boolean hasRid(String rid) {
		synchronized(TAG) {
			for (int i = 0; i < ringList.size(); i++) {
				if (rid.equalsIgnoreCase(ringList.get(i).rid)) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public boolean isRetrieving() {
		return false;
	}

	@Override
	public void refreshData() {
		// do NOTHING.
	}

	@Override
	public void reloadData() {
		// do NOTHING.
	}

	@Override
	public void retrieveData() {
		// do NOTHING.
	}

	/**
	 * 同步删除彩铃
	 */
	public synchronized boolean deleteRing(int pos) {
		// An out-of-range position returns false and leaves files, server and list alone.
		// Otherwise the local audio file is deleted first, with any failure only logged, then a
		// server delete is requested for the rid as stored, even an empty one, and only then is
		// the entry removed, announced and saved.
		if (pos < ringList.size() && pos >= 0) {
			// 先把本地文件删除掉。
			try {
				File file = new File(((MakeRingData) ringList.get(pos)).localPath);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpRequestHelper.deleteUserRing(ringList.get(pos).rid);
			ringList.remove(pos);
			notifyListChanged();
			saveInBackground();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 不支持按铃声删除，只能按位置删除
	 */
	public synchronized boolean deleteRing(RingData rd) {
		Logger.e(TAG, "请用index删除");
		return false;
	}

	/**
	 * 不支持按rid删除，只能按位置删除
	 */
	public synchronized boolean deleteRing(String rid) {
		Logger.e(TAG, "请用index删除");
		return false;
	}

	/**
	 * 删除指定位置的多个铃声，同时删除本地文件并通知服务器删除，删除后通知监听者列表已变化。
	 * @param collectList 要删除的铃声位置
	 * @return 总是返回 true
	 */
	public synchronized boolean deleteRings(Collection<Integer> collectList) {
		// Each ring is looked up by position before anything is removed, so the positions refer to
		// the list as it was on entry; removal afterwards goes by element through removeAll.
		ArrayList<RingData> rings = new ArrayList<RingData>();
		// 先获取对应的rid，从服务器上删除
		StringBuilder param = new StringBuilder();
		for (Integer i : collectList) {
			rings.add(ringList.get(i));
			// Rids are joined with | and empty ones skipped: for rids "12", "" and "30" the loop
			// builds "12|30|", and the trim below leaves "12|30". An empty collection still sends
			// one request with an empty string and still notifies and saves.
			if (!ringList.get(i).rid.equals("")) {
				param.append(ringList.get(i).rid);
				param.append("|");
			}

			// 尝试删除本地生成的铃声文件
			try {
				// Errors deleting a local file are swallowed, so one bad path doesn't stop the
				// rest of the loop.
				File file = new File(((MakeRingData) ringList.get(i)).localPath);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
			}
		}
		if (param.toString().endsWith("|")) {
			param.deleteCharAt(param.length()-1); // 去除最后的 | 符号
		}
		HttpRequestHelper.deleteUserRing(param.toString());
		// 再删除ringList
		ringList.removeAll(rings);
		notifyListChanged();
		saveInBackground();
		return true;
	}

	@Override
	public int size() {
		return ringList.size();
	}

	/**
	 * 按本地路径找到对应的铃声，更新其上传状态和进度
	 */
	public synchronized boolean updateUploadState(MakeRingData rd) {
		// Copies upload and percent from the argument onto the entry with the same localPath.
		// Listeners are notified and the file saved only when a match is found, but true is
		// returned either way.
		for (int i = 0; i < ringList.size(); ++i) {
			MakeRingData makeringData = (MakeRingData) ringList.get(i);
			if (makeringData.localPath.equals(rd.localPath)) {
				makeringData.upload = rd.upload;
				makeringData.percent = rd.percent;
				notifyListChanged();
				saveInBackground();
				break;
			}
		}
		return true;
	}

	@Override
	public void del(int pos) {

	}

	/**
	 * Until this runs, neither login and logout nor upload callbacks reach this list;
	 * unregisterObservers removes the same two listener instances.
	 */
	public void registerObservers() {
		EventBus.getInstance().registerObserver(EventType.OBSERVER_USER_CENTER, userCenterListener);
		EventBus.getInstance().registerObserver(EventType.OBSERVER_RING_UPLOAD, uploadListener);
	}

	public void unregisterObservers() {
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_USER_CENTER, userCenterListener);
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_RING_UPLOAD, uploadListener);
	}

	/**
	 * All of this runs on a background thread. A null response ends the attempt with a log line,
	 * and a parse that throws ArrayIndexOutOfBoundsException is logged and treated as no data. The
	 * merge is computed here; only the assignment to ringList, the notification and the save go
	 * into the task posted through EventBus.
	 */
	private void fetchOnlineRings() {
		ThreadUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				// 获取线上数据，和本地数据merge
				String result = HttpRequestHelper.getUserMakeRingList();
				if (result == null) {
					Logger.e(TAG, "get user makering failed");
					return;
				}
				Logger.i(TAG, "获取线上数据成功");
				ListContent listContent = null;
				// getBytes uses the platform's default charset to turn the response text into
				// bytes for the parser.
				ByteArrayInputStream input = new ByteArrayInputStream(result.getBytes());
				try {
					listContent = DataParser.parseMakeRingList(input);
				} catch (ArrayIndexOutOfBoundsException e) {
					Logger.e(TAG, "parse user makering exception");
					e.printStackTrace();
				}
				if (listContent != null) {
					Logger.i(TAG, "解析线上数据成功，线上数据个数：" + listContent.data.size());
					Logger.i(TAG, "准备merge数据");
					final ArrayList<RingData> merged = mergeRings(listContent.data);
					EventBus.getInstance().post(new EventBus.ObserverTask() {
						@Override
						public void execute() {
							if (merged != null) {
								ringList = merged;
							}
							EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA,
									new EventBus.ObserverCallback<ListObserver>() {
										@Override
										public void call() {
											observer.onListChanged(MakeRingList.this, 0);
										}
									});
							saveInBackground();
						}
					});
					Logger.i(TAG, "merge 完毕， 总共个数：" + ringList.size());
				} else {
					Logger.i(TAG, "解析线上数据失败");
				}
			}
		});
	}

	/**
	 * 通知订阅者数据发生变化
	 */
	private synchronized void notifyListChanged() {
		// Each ListObserver receives onListChanged with this list and 0 as the second argument.
		EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA, new EventBus.ObserverCallback<ListObserver>() {
			@Override
			public void call() {
				observer.onListChanged(MakeRingList.this, 0);
			}
		});
	}

	/**
	 * 合并线上数据和本地数据
	 * @param onlineList 线上数据
	 * @return 合并以后保存的数据
	 */
	private synchronized ArrayList<RingData> mergeRings(ArrayList<MakeRingData> onlineList) {
		// Builds a fresh list of copies instead of editing ringList, so fetchOnlineRings can swap
		// it in with one assignment. Step 1 keeps each ring that has a local file. Step 2 walks
		// the online list: for a rid already held locally, the local copy is added only when that
		// entry has no file, because one with a file was added in step 1; an online rid not held
		// locally is added from the online data.
		ArrayList<RingData> newList = new ArrayList<RingData>();

		// 1. 首先将本地数据加进来
		for (RingData rd : ringList) {
			if (rd.localPath.equals("")) {
				// no need to add
			} else {
				// add
				MakeRingData temp = new MakeRingData();
				temp.copy(rd);
				newList.add(temp);
			}
		}

		// 2. merge
		for (RingData onlineRing: onlineList) {
			boolean found = false;
			for (RingData localRing: ringList) {
				if (onlineRing.rid.equals(localRing.rid)) {
					found = true;
					if (((MakeRingData) localRing).localPath.equals("")) {
						MakeRingData temp = new MakeRingData();
						temp.copy(localRing);
						newList.add(temp);
					}
					break;
				}
			}
			if (!found) {
				MakeRingData temp = new MakeRingData();
				temp.copy(onlineRing);
				newList.add(temp);
			}
		}
		// 3. sort
		sortByDate(newList);
		return newList;
	}

	/**
	 * 将彩铃数据按照制作日期排序
	 * @param list 需要排序的彩铃数据
	 */
	private void sortByDate(ArrayList<RingData> list) {
		// Dates are compared to the minute in the form yyyy-MM-dd HH:mm, and a new
		// SimpleDateFormat is made for each call because instances of that class must not be
		// shared between threads.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Collections.sort(list, new Comparator<RingData>() {
			@Override
			public int compare(RingData rd1, RingData rd2) {
				int ret;
				MakeRingData mrd1 = (MakeRingData) rd1;
				MakeRingData mrd2 = (MakeRingData) rd2;
				long t1 = parseTime(dateFormat, mrd1.makeDate);
				long t2 = parseTime(dateFormat, mrd2.makeDate);
				ret = t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);

				// The ascending result in ret is inverted here so the list runs newest first; a
				// makeDate that fails to parse becomes Long.MIN_VALUE and so sorts after every
				// parseable date.
				if (ret > 0) {
					return -1;
				} else if (ret == 0) {
					return 0;
				} else {
					return 1;
				}
			}
		});
	}

	/**
	 * A ParseException maps to Long.MIN_VALUE, the oldest possible time.
	 */
	private static long parseTime(SimpleDateFormat format, String date) {
		try {
			return format.parse(date).getTime();
		} catch (ParseException e) {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Drops each ring whose localPath is empty, meaning it came only from the server, and keeps
	 * the rest. With taskFinished true each kept ring also loses its rid and gets percent 0; its
	 * upload field is left as it was.
	 */
	private synchronized void removeLocalOnly(boolean taskFinished) {
		for (Iterator<RingData> it = ringList.iterator(); it.hasNext();){
			RingData rd = it.next();
			if (((MakeRingData) rd).localPath.equals("")) {
				// remove
				it.remove();
			} else {
				// 清除上传状态
				if (taskFinished) {
					((MakeRingData) rd).percent = 0;
					rd.rid = "";
				}
			}
		}
	}

	/**
	 * Writes the whole list to FILE_PATH as indented UTF-8 XML, with a ring count and the three
	 * selections on the root list element, replacing any earlier content. Only the eleven ring
	 * attributes written here are saved; fields such as cid or price that readRingsFromFile also
	 * looks for are not written. Any failure is logged and reported as false, a result that
	 * saveInBackground does not use.
	 */
	private synchronized boolean saveRingsDom() {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document document = builder.newDocument();
			Element rootElement = document.createElement("list");
			rootElement.setAttribute("num", String.valueOf(ringList.size()));
			rootElement.setAttribute("phone_sel", phoneSel + "");
			rootElement.setAttribute("alarm_sel", alarmSel + "");
			rootElement.setAttribute("notification_sel", notificationSel + "");
			document.appendChild(rootElement);

			for (int i = 0; i < ringList.size(); ++i) {
				MakeRingData temp = (MakeRingData) ringList.get(i);
				Element element = document.createElement("ring");
				element.setAttribute("name", temp.name);
				element.setAttribute("artist", temp.artist);
				element.setAttribute("duration", String.valueOf(temp.duration));
				element.setAttribute("score", String.valueOf(temp.score));
				element.setAttribute("playcnt", String.valueOf(temp.playcnt));
				element.setAttribute("rid", temp.rid);
				element.setAttribute("bdurl", temp.baiduURL);
				element.setAttribute("localPath", temp.localPath);
				element.setAttribute("makeType", String.valueOf(temp.makeType));
				element.setAttribute("makeDate", temp.makeDate);
				element.setAttribute("upload", String.valueOf(temp.upload));
				rootElement.appendChild(element);
			}

			// 保存到文件
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer t;
			t = tf.newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "utf-8"); // 设置文档的编码为utf-8
			t.setOutputProperty(OutputKeys.INDENT, "yes"); // 设置生成的xml带有空格
			t.setOutputProperty(OutputKeys.STANDALONE, "yes"); // 设置生成的xml格式
			t.setOutputProperty(OutputKeys.METHOD, "xml"); // 设置生成xml的格式
			// Transforms from the root element; the stream is closed in finally even when the
			// transform throws.
			DOMSource doms = new DOMSource(document.getDocumentElement());
			FileOutputStream fos = new FileOutputStream(new File(FILE_PATH));
			try {
				StreamResult sr = new StreamResult(fos);
				t.transform(doms, sr);
			} finally {
				fos.close();
			}
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
			return false;

		} catch (TransformerConfigurationException e) {

			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Produces the same element and attribute layout as saveRingsDom through Android's
	 * XmlSerializer, building the text in memory and writing it with FileUtils in one call; the
	 * second startDocument argument marks the document standalone.
	 */
	private synchronized boolean saveRingsSerial() {
		XmlSerializer serializer = Xml.newSerializer(); //由android.util.Xml创建一个XmlSerializer实例
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true); //设置文件头
			serializer.startTag("", "list");
			serializer.attribute("", "num", String.valueOf(ringList.size()));
			serializer.attribute("", "phone_sel", String.valueOf(phoneSel));
			serializer.attribute("", "alarm_sel", String.valueOf(alarmSel));
			serializer.attribute("", "notification_sel",
					String.valueOf(notificationSel));

			for (int i = 0; i < ringList.size(); ++i) {
				MakeRingData temp = (MakeRingData) ringList.get(i);
				serializer.startTag("", "ring");
				serializer.attribute("", "name", temp.name);
				serializer.attribute("", "artist", temp.artist);
				serializer.attribute("", "duration", String.valueOf(temp.duration));
				serializer.attribute("", "score", String.valueOf(temp.score));
				serializer.attribute("", "playcnt", String.valueOf(temp.playcnt));
				serializer.attribute("", "rid", temp.rid);
				serializer.attribute("", "bdurl", temp.baiduURL);
				serializer.attribute("", "localPath", temp.localPath);
				serializer.attribute("", "makeType", String.valueOf(temp.makeType));
				serializer.attribute("", "makeDate", temp.makeDate);
				serializer.attribute("", "upload", String.valueOf(temp.upload));
				serializer.endTag("", "ring");
			}

			serializer.endTag("", "list");
			serializer.endDocument();
			FileUtils.writeTextFile(FILE_PATH, writer.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Each call starts its own background save of the full list; saveRingsDom is synchronized on
	 * this object, so saves that overlap run one after another.
	 */
	private void saveInBackground() {
		ThreadUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				saveRingsDom();
			}
		});
	}

	/**
	 * Returns null only when the file is missing, after creating it empty; otherwise it returns
	 * the rings read, which stops at the first caught error and returns newest first. The three
	 * selections are set from the root attributes as a side effect.
	 */
	private synchronized ArrayList<RingData> readRingsFromFile() {
		File file = new File(FILE_PATH);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		Logger.i(TAG, "UserRingMake: read begin");
		ArrayList<RingData> list = new ArrayList<RingData>();
		boolean hasError = false;
		try {
			FileInputStream inputStream = new FileInputStream(FILE_PATH);
			Document doc;
			try {
				DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				doc = dombuilder.parse(inputStream);
			} finally {
				inputStream.close();
			}
			Element root = doc.getDocumentElement();

			// A missing attribute reads as an empty string, and parseInt on it throws
			// NumberFormatException, which is caught below as a parse error before any ring is
			// read.
			phoneSel = Integer.parseInt(root.getAttribute("phone_sel"));
			alarmSel = Integer.parseInt(root.getAttribute("alarm_sel"));
			notificationSel = Integer.parseInt(root.getAttribute("notification_sel"));

			NodeList ringNodes = root.getElementsByTagName("ring");

			for (int i = 0; i < ringNodes.getLength(); i++) {
				Node ring = ringNodes.item(i);
				NamedNodeMap map = ring.getAttributes();
				MakeRingData temp = new MakeRingData();
				temp.name = PhoneUtils.getAttribute(map, "name");
				temp.artist = PhoneUtils.getAttribute(map, "artist");
				try {
					temp.duration = Integer.parseInt(PhoneUtils.getAttribute(
							map, "duration"));
				} catch (NumberFormatException e) {
					temp.duration = 0;
				}
				try {
					temp.score = Integer.parseInt(PhoneUtils.getAttribute(
							map, "score"));
				} catch (NumberFormatException e) {
					temp.score = 0;
				}
				try {
					temp.playcnt = Integer.parseInt(PhoneUtils.getAttribute(
							map, "playcnt"));
				} catch (NumberFormatException e) {
					temp.playcnt = 0;
				}
				temp.cid = PhoneUtils.getAttribute(map, "cid");
				temp.valid = PhoneUtils.getAttribute(map, "valid");
				temp.singerId =  PhoneUtils.getAttribute(map, "singerId");
				// 200 and 0 are passed as defaults to parseIntOrDefault for the price and media
				// attributes, none of which saveRingsDom writes.
				temp.price = NumberUtils.parseIntOrDefault(PhoneUtils.getAttribute(map, "price"), 200);
				temp.hasmedia = NumberUtils.parseIntOrDefault(PhoneUtils.getAttribute(map, "hasmedia"), 0);
				temp.ctcid = PhoneUtils.getAttribute(map, "ctcid");
				temp.ctvalid = PhoneUtils.getAttribute(map, "ctvalid");
				temp.ctprice = NumberUtils.parseIntOrDefault(PhoneUtils.getAttribute(map, "ctprice"), 200);
				temp.cthasmedia = NumberUtils.parseIntOrDefault(PhoneUtils.getAttribute(map, "cthasmedia"), 0);
				temp.localPath = PhoneUtils.getAttribute(map, "localPath");
				temp.makeDate = PhoneUtils.getAttribute(map, "makeDate");
				try {
					String makeType = PhoneUtils.getAttribute(map, "makeType");
					String upload = PhoneUtils.getAttribute(map, "upload");
					// An empty makeType or upload counts as 0; if either still fails to parse,
					// both are set to 0 together.
					if (makeType.equals("")) {
						makeType = "0";
					}
					temp.makeType = Integer.parseInt(makeType);
					if (upload.equals("")) {
						upload = "0";
					}
					temp.upload = Integer.parseInt(upload);
				} catch (NumberFormatException e) {
					temp.makeType = 0;
					temp.upload = 0;
					e.printStackTrace();
				}
				temp.rid = PhoneUtils.getAttribute(map, "rid");
				temp.baiduURL = PhoneUtils.getAttribute(map, "bdurl");
				list.add(temp);
			}
			// Passes the number of rings read, with an empty map, to PhoneUtils under the key
			// MAKE_RING_NUM.
			HashMap<String, String> map = new HashMap<String, String>();
			PhoneUtils.saveMapValue(RingDDApp.getInstance(), "MAKE_RING_NUM", map, list.size());
			Logger.i(TAG, "read " + getRingCount() + " rings.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			hasError = true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			hasError = true;
		} catch (SAXException e) {
			e.printStackTrace();
			hasError = true;
		} catch (IOException e) {
			e.printStackTrace();
			hasError = true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			hasError = true;
		} catch (NullPointerException e) {
			e.printStackTrace();
			hasError = true;
		}
		// Any caught error resets all three selections to -1, the value used for none.
		if (hasError) {
			//表示解析XML出错
			phoneSel = -1;
			alarmSel = -1;
			notificationSel = -1;
		}
		// Sorting is skipped for zero or one ring.
		if (list.size() > 1) {
			sortByDate(list);
		}
		return list;
	}
}
