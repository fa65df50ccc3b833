/*
 * Loads the set of top lists the app shows, either from the server or from an XML cache file, and
 * announces the outcome to top-list observers through the EventBus. init creates the cache and the
 * accepted type set and must run before loadTopLists, because the background task reads both. Each
 * load path parses XML through parseTopLists, which keeps only accepted types, stores the result
 * in the shared topLists field and publishes update code 1 on success; when both sources fail,
 * code 2 is published. A successful network load rewrites the cache in the same item format that
 * the cache reader parses.
 */
package app.list;

import android.util.Xml;

import com.soldaren.base.bean.TopListData;
import com.soldaren.util.AdUtils;
import com.soldaren.util.CacheBase;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.TaskExecutor;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventBus.ObserverCallback;
import app.message.EventType;
import app.ui.view.TopListObserver;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class TopListManagerImpl implements TopListManager {
	private final static String tag = "TopListMgrImpl";
	private TopListCache cache; // 缓存
	private ArrayList<TopListData> topLists; // 一堆 top list 信息
	private HashSet<String> supportedTypes; // 哪些top list 类型是 app 可以识别的，不能识别的需要忽略。
    /**
     * Becomes true only inside the success callback; until then getReadyTopLists returns null.
     */
    private boolean loaded = false;

	@Override
	public void init() {
		cache = new TopListCache("toplist.tmp");
		supportedTypes = new HashSet<String>();
        // Items whose type is not in this set are dropped during parsing, both from the network
        // and from the cache file.
        supportedTypes.add("list");
        supportedTypes.add("collect");
		supportedTypes.add("artist");
        supportedTypes.add("html");

		loadTopLists();
	}

	/**
	 * Unlike getTopLists, holds the list back until a successful load has been announced, so
	 * callers see nothing while a load is still in progress.
	 */
	@Override
	public ArrayList<TopListData> getReadyTopLists() {
		if (loaded) {
			return topLists;
		} else {
			return null;
		}
	}

	@Override
	public boolean isLoaded() {
        return this.loaded;
	}

	public ArrayList<TopListData> getTopLists() {
		return topLists;
	}

	public int getTopListCount() {
		if (topLists == null) {
			return 0;
		}
		return topLists.size();
	}

	@Override
	public void release() {
		// do nothing
	}

	@Override
	public void loadTopLists() {
        // Starts a load only while topLists is null; after any load assigns it a list, later calls
        // return at once.
        if (topLists == null) {
            TaskExecutor.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // 缓存有效期 6 小时
                    if (cache.isExpired(21600000L)) {
						// When the cache is older than 21600000 ms (6 hours), the network is tried
						// first and the cache is the fallback; with a fresh cache the order is
						// reversed. Code 2 goes out only when both sources fail.
						boolean success = loadFromNetwork();
                        if (!success && !loadFromCache()) {
                            EventBus.getInstance().notifyObservers(EventType.OBSERVER_TOP_LIST, new ObserverCallback<TopListObserver>() {
                                @Override
                                public void call() {
                                    observer.onTopListUpdate(2);
                                }
                            });
						}
					} else {
						if (!loadFromCache()) {
                            if (!loadFromNetwork()) {
                                EventBus.getInstance().notifyObservers(EventType.OBSERVER_TOP_LIST, new ObserverCallback<TopListObserver>() {
                                    @Override
                                    public void call() {
                                        observer.onTopListUpdate(2);
                                    }
                                });
							}
						}
					}
				}

			});
		}

	}

	private boolean loadFromNetwork() {

        String action = "gettabs";
        String opt = "";
        String response;
		// Adds the cucc flag to the request when the service type's text contains cu.
		if (PhoneUtils.getServiceType().toString().contains("cu")) {
			opt = "&cucc=1";
		}
        // The gettabs response body is then turned into bytes with the platform default charset
        // for parsing.
        response = HttpRequestHelper.requestUserAction(action, opt);
		if (response != null) {
			// topLists is assigned even when parsing fails, so a null or empty result replaces any
			// earlier value before the caller falls back to the cache.
			topLists = parseTopLists(new ByteArrayInputStream(response.getBytes()));

			if (topLists != null && topLists.size() > 0) {
				Logger.debug(tag, topLists.size() + " keywords.");
				// Only a non-empty result is cached; TopListCache.write also ignores null or empty
				// data itself.
				cache.write(topLists);
                // 发布“top list 状态改变”事件
                EventBus.getInstance().notifyObservers(EventType.OBSERVER_TOP_LIST, new ObserverCallback<TopListObserver>() {
                    @Override
                    public void call() {
                        loaded = true;
                        observer.onTopListUpdate(1);
                    }
                });

				return true;
			} else {
				Logger.error(tag, "parse net data error");
			}

		}
		return false;

	}

	private boolean loadFromCache() {
		// Reading the cache runs parseTopLists again, so entries are filtered by the current type
		// set and ad support, not by what was accepted when the file was written.
		topLists = cache.read();
		if (null != topLists && topLists.size() > 0) {
			Logger.debug(tag, topLists.size() + " list. read from cache.");
            // 发布“top list 状态改变”事件
            EventBus.getInstance().notifyObservers(EventType.OBSERVER_TOP_LIST, new ObserverCallback<TopListObserver>() {
                @Override
                public void call() {
                    loaded = true;
                    observer.onTopListUpdate(1);
                }
            });
			return true;
		} else {
			Logger.debug(tag, "cache is not valid");
			return false;
		}
	}

	/**
	 * Returns null on any of the parse or I/O failures caught below, and an empty list when no
	 * item element passes the filter. Every item element anywhere under the root is read, not only
	 * direct children.
	 */
	private ArrayList<TopListData> parseTopLists(InputStream input) {
		try {
			Document document = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder()
					.parse(input);

			if (document == null) {
				return null;
			}

			Element rootElement = document.getDocumentElement();
			if (null == rootElement) {
				Logger.error(tag, "cannot find root node");
				return null;
			}

			NodeList keywordNodes = rootElement.getElementsByTagName("item");
			if (keywordNodes == null) {
				Logger.error(tag, "cannot find node named "
						+ "\"item\"");
				return null;
			}

			ArrayList<TopListData> topLists = new ArrayList<TopListData>();
			for (int i = 0; i < keywordNodes.getLength(); i++) {
				Node keywordNode = keywordNodes.item(i);
				NamedNodeMap attrs = keywordNode.getAttributes();
                TopListData topListData = new TopListData();

				topListData.name = PhoneUtils.getAttribute(attrs, "name");
				// A missing type becomes the empty string, which is not in supportedTypes, so such
				// items are dropped; a missing id becomes 0.
				topListData.type = PhoneUtils.getAttributeOrDefault(attrs, "type", "");
                topListData.id = PhoneUtils.getIntAttribute(attrs, "id", 0);
                topListData.url = PhoneUtils.getAttribute(attrs, "url");

				if (!supportedTypes.contains(topListData.type)) {
					Logger.info(tag, "not support top list type:" + topListData.type);
                } else {
                    // html items pass the type check but are kept only when
                    // AdUtils.isAdSupported() is true; with ads unsupported, one html item and two
                    // list items yield two entries.
                    if ("html".equals(topListData.type)) {
                        if (AdUtils.isAdSupported()) {
                            topLists.add(topListData);
                        }
                    } else {
                        topLists.add(topListData);
                    }
				}
			}
			return topLists;
		} catch (IOException e) {
			Logger.logException(e);
		} catch (SAXException e) {
			Logger.logException(e);
		} catch (ParserConfigurationException e) {
			Logger.logException(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.logException(e);
        } catch (DOMException e) {
            Logger.logException(e);
		}

		return null;
	}
	
	/**
	 * Inner class, so read can reuse the outer parseTopLists and its supported-type filter.
	 */
	class TopListCache extends CacheBase<ArrayList<TopListData>>  {

        TopListCache(){

        }
		TopListCache(String fileName) {
			super(fileName);
		}

		/**
		 * Opens the cache file and parses it; a missing file yields null, and the stream is closed
		 * in every case.
		 */
		@Override
		public ArrayList<TopListData> read() {
			FileInputStream input = null;
			try {
                input = new FileInputStream(CacheBase.cacheDir + this.fileName);
                return parseTopLists(input);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void write(ArrayList<TopListData> data) {
			// Returning on empty data leaves the previous cache file in place.
			if(data==null || data.size()==0)
				return;

            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();

            try {
                serializer.setOutput(writer);
                serializer.startDocument("UTF-8", true);
                serializer.startTag("", "root");
                // num records the item count; parseTopLists does not read it and counts item
                // elements instead.
                serializer.attribute("", "num", String.valueOf(data.size()));

                for (int i = 0; i < data.size(); i++) {
                    TopListData toplistData = data.get(i);

                    serializer.startTag("", "item");
                    serializer.attribute("", "name", toplistData.name);
                    // String concatenation turns a null type or url into the text null, while name
                    // is passed unconverted.
                    serializer.attribute("", "type", "" + toplistData.type);
                    serializer.attribute("", "id", "" + toplistData.id);
                    serializer.attribute("", "url", "" + toplistData.url);
                    serializer.endTag("", "item");
                }

                serializer.endTag("", "root");
                serializer.endDocument();

                // The whole document is built in memory first, so the file is touched only once
                // serialization has finished; an exception raised before this line is printed and
                // the file is not written.
                FileUtils.writeTextFile(CacheBase.cacheDir + this.fileName, writer.toString());
            } catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

}
