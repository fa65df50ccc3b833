/*
 * Keeps the in-memory category list, filling it from a cached XML file, or from a built-in XML
 * list when that fails, and then refreshing the file in the background. load parses the cache,
 * falls back to the defaults on failure, and starts a download when the stored update time is
 * missing, is older than a day, or the cache failed to parse. A download only rewrites the cache
 * file and timestamp; the new data is read on a later load and is not applied to the current list.
 * hasData reflects the last parse that completed and is not reset by clear.
 */
package app.category;

import android.text.TextUtils;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.FileUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ThreadUtils;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.AccountView;
import app.log.Logger;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 分类数据管理类<br>
 * 读取缓存文件/网络更新分类文件
 *
 */

public class CategoryCache {
	/**
	 * One entry parsed from a list element; both icon fields are the picprefix attribute plus a
	 * fixed suffix.
	 */
	public static class Category {
		public String id;
		public String name;
		public String normalIcon;
		public String pressedIcon;
	}

	public CategoryCache() {
	}

	/**
	 * Returns the live list, not a copy, so callers see later parses and clears.
	 */
	public ArrayList<Category> getCategories() {
		return categories;
	}

	//读取分类数据，加载缓存文件，或者从网络读取更新过的分类列表
	public void load() {
		// 读取缓存
		loadCache();
	}


	public boolean hasData() {
		return hasData;
	}

	//清空缓存数据
	public void clear() {
		// hasData stays unchanged here, so CategoryRepository.getCategories can afterwards return
		// this now-empty list.
		if (categories != null) {
			categories.clear();
		}
	}


	private static final String TAG = "CategoryData";
	public static final String KEY_UPDATE_CATEGORY_TIME = "update_category_time";

	private boolean hasData;// 是否有数据
	private boolean callbackRegistered;
	private ArrayList<Category> categories = new ArrayList<>();
	/**
	 * The cache path is computed once, when the class is loaded.
	 */
	private static String cacheFilePath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + "category.tmp";


	private boolean parseCategoryXml(String content) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止解析外部实体
			try {
				// Turns off external entity resolution; if the parser rejects these features, it
				// is used anyway.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// 解析器不支持这些特性
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc;
			// Null or empty content means the cache file is read; otherwise the string itself is
			// parsed. A missing file throws, and the catch returns false.
			if (TextUtils.isEmpty(content)) {
				try (FileInputStream fis = new FileInputStream(cacheFilePath)) {
					doc = builder.parse(fis);
				}
			} else {
				StringReader sr = new StringReader(content);
				InputSource is = new InputSource(sr);
				doc = builder.parse(is);
			}
			Element root = doc.getDocumentElement();
			if (root == null) {
				return false;
			}
			// getElementsByTagName searches all descendants, so nested list elements are collected
			// too.
			NodeList nodeList = root.getElementsByTagName("list");
			if (nodeList == null) {
				return false;
			}
			// The previous entries are dropped only after the document has parsed, so a parse
			// failure before this point keeps them.
			categories.clear();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Category added = new Category();
				Node node = nodeList.item(i);
				NamedNodeMap attrs = node.getAttributes();
				added.id = PhoneUtils.getAttributeValue(attrs, "id");
				added.name = PhoneUtils.getAttributeValue(attrs, "name");
				// For example, picprefix "a/b" gives normalIcon "a/b_normal.png" and pressedIcon
				// "a/b_pressed.png".
				added.normalIcon = PhoneUtils.getAttributeValue(attrs, "picprefix") + "_normal.png";
				added.pressedIcon = PhoneUtils.getAttributeValue(attrs, "picprefix") + "_pressed.png";
				categories.add(added);
			}
			// The first parse that yields entries registers the EventBus callback; an empty result
			// sets hasData false but still returns true.
			if (categories.size() > 0) {
				hasData = true;
				// register Category List change callback.
				if (!callbackRegistered) {
					callbackRegistered = true;
					EventBus.getInstance().register(EventType.OBSERVER_CATEGORY, new EventBus.ObserverCallback<AccountView>() {
						@Override
						public void onUpdate() {
							Logger.debug(TAG, "onCategoryListUpdate");
							observer.onCategoryListUpdate();
						}
					});
				}
			} else {
				hasData = false;
			}
			Logger.debug(TAG, "read success, list size:" + categories.size());
			return true;
		} catch (Exception e) {
			return false;
		} finally {
		}
	}

	// 加载缺省的分类列表。
	private void loadDefaultCategories() {
		// Built-in fallback list, parsed by the same routine as the cache.
		String xmlData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><list id=\"2\" name=\"流行金曲\" picprefix=\"http://cdn.example/assets/pic%2Fpop_songs\"/><list id=\"3\" name=\"影视广告\" picprefix=\"http://cdn.example/assets/pic%2Fmovie_and_ads\"/><list id=\"4\" name=\"动漫游戏\" picprefix=\"http://cdn.example/assets/pic%2Fcomic_and_game\"/><list id=\"5\" name=\"信息短信\" picprefix=\"http://cdn.example/assets/pic%2Fsms\"/><list id=\"6\" name=\"DJ舞曲\" picprefix=\"http://cdn.example/assets/pic%2Fdance_music\"/><list id=\"7\" name=\"幽默搞笑\" picprefix=\"http://cdn.example/assets/pic%2Falternative\"/><list id=\"101\" name=\"纯音乐\" picprefix=\"http://cdn.example/assets/pic%2Fmusic\"/><list id=\"102\" name=\"欧美热歌\" picprefix=\"http://cdn.example/assets/pic%2Foumei\"/><list id=\"103\" name=\"日韩风潮\" picprefix=\"http://cdn.example/assets/pic%2Frihan\"/><list id=\"12\" name=\"用户上传\" picprefix=\"http://cdn.example/assets/pic%2Fuser_upload\"/><list id=\"9\" name=\"其他另类\" picprefix=\"http://cdn.example/assets/pic%2Fothers\"/></root>";
		if (parseCategoryXml(xmlData)) {
			Logger.debug(TAG, "loadDefault, load success");
		} else {
			Logger.debug(TAG, "loadDefault, load failed");
		}
	}
	private void loadFromNetwork() {
		// Download and file write run on a ThreadUtils worker. An empty response leaves both the
		// file and the timestamp untouched, so the next load tries again.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// 下载分类列表
				String categoryStr = HttpRequestHelper.getCategoryList();
				if (!StringUtils.isEmpty(categoryStr)) {
					// 写到本地磁盘
					FileUtils.writeTextFile(cacheFilePath, categoryStr);
					Logger.debug(TAG, "loadFromNetwork, write to local cache file");
					long currentTime = System.currentTimeMillis();
					// This timestamp drives the one-day check in loadCache.
					PrefsHelper.putLong(RingDDApp.getAppContext(), KEY_UPDATE_CATEGORY_TIME, currentTime);
				}
			}
		});
	}

	private void loadCache() {
		// Null content makes parseCategoryXml read the cache file.
		boolean loadSuccess = parseCategoryXml(null);
		if (!loadSuccess) {
			Logger.debug(TAG, "no cache or cache read filed, load default");
			loadDefaultCategories();
		} else {
			Logger.debug(TAG, "has cache, load cache success");
		}


		// 0 means no download has ever stored a time.
		long timeLastUpdate = PrefsHelper.getLong(RingDDApp.getAppContext(), KEY_UPDATE_CATEGORY_TIME, 0);
		if (timeLastUpdate != 0) {
			Logger.debug(TAG, "timeLastUpdate = " + timeLastUpdate);
			Logger.debug(TAG, "current time = " + System.currentTimeMillis());
			// 24 * 3600 * 1000 = 86,400,000 ms, one day, which fits in an int. For example, a last
			// update 25 hours ago gives 90,000,000 > 86,400,000, so a download runs.
			if ((System.currentTimeMillis() - timeLastUpdate) > 24 * 3600 * 1000) {
				Logger.debug(TAG, "cache out of data, download new data");
				loadFromNetwork();
			} else {
				// Within a day, a download still runs if the cache could not be parsed and the
				// defaults are showing.
				if (!loadSuccess) {
					Logger.debug(TAG, "read cache failed, current data is default, so download new data");
					loadFromNetwork();
				}
			}
		} else {
			Logger.debug(TAG, "no cache, read from net");
			loadFromNetwork();
		}
	}
}
