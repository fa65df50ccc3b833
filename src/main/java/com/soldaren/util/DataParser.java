/*
 * Turns XML and JSON response text into the app's data beans. DOM parsing handles the XML lists of
 * artists, collections, rings, made rings and users, plus single messages and users; org.json
 * handles the comment, ring, message and chat payloads. Each public parser reads one document,
 * copies root-level paging attributes or flags into a ListContent, and passes each item's
 * attributes or JSON object to a private fill method that maps named keys onto a bean. The path-,
 * file- and byte-based entry points only open a stream and delegate to a stream parser. Failures
 * they catch end in a printed stack trace and a null result rather than an exception.
 */
package com.soldaren.util;

import android.util.Base64;

import com.soldaren.base.bean.ArtistData;
import com.soldaren.base.bean.ChatData;
import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.MessageData;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DataParser {
	/**
	 * Log tag passed to Logger.d by parseMakeRingList and parseMessageList; the ring filter logs
	 * under its own literal tag instead.
	 */
	private static final String TAG = "DataParse";
	/**
	 * All members are static, so no instance is needed to call any parser.
	 */
	public DataParser() {
	}
	/**
	 * 从输入流中解析艺术家列表

	* @param is
	* @return 成功时返回艺术家列表,
	*         	失败时返回null
	 */

	public static ListContent<ArtistData> parseArtistList(InputStream is){
        // Builds one ArtistData per artist element found anywhere under the root, since
        // getElementsByTagName searches all descendants in document order. It copies the root's
        // paging attributes into the result. It returns null for a null stream, for a null
        // factory, builder, document or root, and for any caught parse or I/O error.
        Element docEle;
        Document doc;
        DocumentBuilder db = null;
        NodeList artistNodes;
        ArrayList<ArtistData> listArtist;

        try{
            DocumentBuilderFactory  dbf = DocumentBuilderFactory.newInstance();
            if(dbf == null){
                return null;
            }
            db = dbf.newDocumentBuilder();
            if(db == null){
                return null;
            }
            if(is == null){
                return null;
            }
            doc = db.parse(is);
            if(doc == null){
                return null;
            }
            docEle = doc.getDocumentElement();
            if(docEle == null){
                return null;
            }

            // DOM getAttribute returns an empty string, not null, for a missing attribute, so
            // these values are never null and the equalsIgnoreCase call below works on an absent
            // hasmore.
            String hasMore = docEle.getAttribute("hasmore");
            String area = docEle.getAttribute("area");
            String strBaseURL = docEle.getAttribute("baseurl");
            String sig = docEle.getAttribute("sig");
            // -1 is the default handed to parseIntOrDefault for the page attribute.
            int page = NumberUtils.parseIntOrDefault(docEle.getAttribute("page"), -1);

            artistNodes = docEle.getElementsByTagName("artist");
            if(artistNodes == null)
                return null;
            listArtist = new ArrayList<ArtistData>();

            // An artist element with no attributes still adds an ArtistData, filled with whatever
            // defaults fillArtist produces.
            for(int i = 0 ; i < artistNodes.getLength();i++){

                Node artistNode = artistNodes.item(i);
                NamedNodeMap nnm = artistNode.getAttributes();
                ArtistData artist = new ArtistData();

                // Only the element's attributes are read; child elements and text inside an artist
                // node are ignored.
                fillArtist(nnm, artist);
                listArtist.add(artist);
            }

            ListContent<ArtistData> result = new ListContent<ArtistData>();
            result.data = listArtist;
            // Only the text "true" in any letter case counts: hasmore="TRUE" gives true, while
            // "1", "yes" or an absent attribute gives false.
            result.hasMore = hasMore.equalsIgnoreCase("true");
            result.area = area;
            result.baseURL = strBaseURL;
            result.sig = sig;
            result.page = page;
            return result;
        }catch (IOException e) {
        	e.printStackTrace();
        }catch(DOMException dome){
            dome.printStackTrace();
        }catch(SAXException se){
            se.printStackTrace();
        }catch(ParserConfigurationException pce){
            pce.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException e){
        	e.printStackTrace();
        }

        // Reached only after one of the caught exceptions; other runtime exceptions, such as a
        // NullPointerException, propagate to the caller.
        return null;
    }

	/**
	 * Parses a chat thread whose root object names two participants, uid1 and uid2, and holds a
	 * msg array. Each message gets its avatar and display name by matching its sender uid against
	 * uid1. Returns the list, which is empty when msg is absent, or null when the text is not a
	 * JSON object.
	 */
	public static ArrayList<ChatData> parseChatList(String contentJson) {
		ArrayList<ChatData> listChat = new ArrayList<ChatData>();

		JSONTokener jsonParser = new JSONTokener(contentJson);
		UserManager userManager = UserManager.getInstance();
		UserInfo userInfo = userManager.getUserInfo();
		try {
			// The cast throws ClassCastException when the top-level value is an array, a string or
			// JSON null; the general Exception handler below turns that into a null result.
			JSONObject rootObject = (JSONObject) jsonParser.nextValue();
			if(rootObject != null) {
				// Empty-string defaults keep the uid comparison below working when a participant
				// object is missing; optString also returns "" for absent keys.
				String uid1Name = "";
				String headurl1 = "";
				String uid1 = "";
				String uid2Name = "";
				String headurl2 = "";
				String uid2 = "";
				JSONObject uid1Obj = rootObject.optJSONObject("uid1");
				if(uid1Obj != null) {
					uid1Name = uid1Obj.optString("name");
					headurl1 = uid1Obj.optString("headurl");
					uid1 = uid1Obj.optString("uid");

				}
				JSONObject uid2Obj = rootObject.optJSONObject("uid2");
				if(uid2Obj != null) {
					uid2Name = uid2Obj.optString("name");
					headurl2 = uid2Obj.optString("headurl");
					uid2 = uid2Obj.optString("uid");
				}

				JSONArray msgList = rootObject.optJSONArray("msg");
				if(msgList != null) {
					for(int i = 0; i < msgList.length(); i++) {
						ChatData chatData = new ChatData();
						// optJSONObject returns null for array entries that are not objects, so
						// such entries are skipped and no placeholder is added.
						JSONObject msgObj = msgList.optJSONObject(i);
						if(msgObj != null) {
							chatData.date = msgObj.optString("date");
							chatData.msg = msgObj.optString("msg");
							chatData.uid = msgObj.optString("uid");
							chatData.tuid = msgObj.optString("tuid");

							// Any sender other than uid1, including one matching neither
							// participant, is shown as uid2. With uid1 "100" and uid2 "200", a
							// message from "300" gets uid2's name and head URL. The comparison
							// ignores case.
							if(uid1.equalsIgnoreCase(chatData.uid)) {
								chatData.headurl = headurl1;
								chatData.username = uid1Name;
							} else {
								chatData.headurl = headurl2;
								chatData.username = uid2Name;
							}

							listChat.add(chatData);
						}
					}
				}

				// Returned even when msg is missing, so an empty list means a valid object without
				// messages, while null means a parse failure.
				return listChat;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * Follows the same flow as parseArtistList, but reads collect elements and maps them with
	 * fillCollect; the root attributes hasmore, area, baseurl, sig and page fill the result the
	 * same way.
	 */
	public static ListContent<CollectData> parseCollectList(InputStream is) {
        Element docEle;
        Document doc;
        DocumentBuilder db = null;
        NodeList collectNodes;
        ArrayList<CollectData> listCollect;

        try{
        	DocumentBuilderFactory  dbf = DocumentBuilderFactory.newInstance();
            if(dbf == null){
                return null;
            }
            db = dbf.newDocumentBuilder();
            if(db == null){
                return null;
            }
            if(is == null){
                return null;
            }
            doc = db.parse(is);
            if(doc == null){
                return null;
            }
            docEle = doc.getDocumentElement();
            if(docEle == null){
                return null;
            }

            String hasMore = docEle.getAttribute("hasmore");
            String area = docEle.getAttribute("area");
            String strBaseURL = docEle.getAttribute("baseurl");
            String sig = docEle.getAttribute("sig");
            int page = NumberUtils.parseIntOrDefault(docEle.getAttribute("page"), -1);

            // Matches collect elements at any depth below the root, in document order.
            collectNodes = docEle.getElementsByTagName("collect");
            if(collectNodes == null)
                return null;
            listCollect = new ArrayList<CollectData>();

            for(int i = 0 ; i < collectNodes.getLength();i++){

                Node collectNode = collectNodes.item(i);
                NamedNodeMap nnm = collectNode.getAttributes();
                CollectData collect = new CollectData();

                fillCollect(nnm,collect);
                listCollect.add(collect);
            }

            ListContent<CollectData> result = new ListContent<CollectData>();
            result.data = listCollect;
            result.hasMore = hasMore.equalsIgnoreCase("true");
            result.area = area;
            result.baseURL = strBaseURL;
            result.sig = sig;
            result.page = page;
            return result;
        }catch (IOException e) {
        	e.printStackTrace();
        }catch(DOMException dome){
            dome.printStackTrace();
        }catch(SAXException se){
            se.printStackTrace();
        }catch(ParserConfigurationException pce){
            pce.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException e){
        	e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据XML文件路径从本地文件中提取出CollectData列表
	* @param     filePath
	* @return          ListContent
     */
    public static ListContent<CollectData> parseCollectListFromPath(String filePath) {

        // Opens the file, lets parseCollectList read it, and closes it in finally. The return
        // value is computed before finally runs, so the stream closes only after parsing has
        // finished. A missing file prints the trace and yields null.
        FileInputStream file = null;
        try {
            file = new FileInputStream(filePath);

            return parseCollectList(file);

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static ListContent<CommentData> parseCommentList(InputStream is, boolean commentOnly) {
		// Shorthand that always includes the lyric section.
		return parseCommentListFull(is, commentOnly, true);
    }
    /**
     * Reads the whole stream as text and builds one flat list: lyric entries first, then hot
     * comments, then new comments. Unless commentOnly is set, the first entry of each section
     * carries a category hint. With fetchLyric false the lyric section is skipped entirely.
     */
    public static ListContent<CommentData> parseCommentListFull(InputStream is, boolean commentOnly, boolean fetchLyric) {
		// A null result from readAllText is treated as a read failure and ends parsing with null.
		String assetontent = IoUtils.readAllText(is);
		if (assetontent == null) {
			return null;
		}
		JSONTokener jsonParser = new JSONTokener(assetontent);
        // 此时是从头开始读起,所以返回的是"{"对应的Object
        JSONObject rootobject;
		try {
			rootobject = (JSONObject) jsonParser.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
        } catch (ClassCastException e) {
            // A top-level value that is not an object fails the cast; the raw content is reported
            // through MobclickAgent.reportError with the app context before returning null.
            MobclickAgent.reportError(RingDDApp.getContext(), "ClassCastException, String cannot be cast to org.json.JSONObject, content:" + assetontent);
            return null;
        }

        ListContent<CommentData> listAll = new ListContent<>();
        ArrayList<CommentData> listComment = new ArrayList<>();
        boolean bHasmore = false;
        int nGetLyric = 0;
        // With fetchLyric false the lyric object is forced to null, which also leaves nGetLyric at
        // 0 and so changes the hasMore fallback at the end.
        JSONObject lyric = fetchLyric ? rootobject.optJSONObject("lyric") : null;
        if (lyric != null) {
        	JSONArray listObject = lyric.optJSONArray("list");
        	int hasmore = lyric.optInt("hasmore");
        	// Any nonzero hasmore, not just 1, gives every lyric entry hasmoreLyric 1; optInt
        	// yields 0 when the key is missing.
        	if (hasmore != 0) {
        		nGetLyric = 1;
        	}
        	// When the list key is absent nothing is added at all, unlike an empty list, which is
        	// handled below.
        	if (listObject != null) {
        		if (listObject.length() > 0) {
        			for(int i = 0; i < listObject.length(); i++) {
						JSONObject commentObj = listObject.optJSONObject(i);
						if (commentObj != null) {
							CommentData commentData = new CommentData();
							// The hint goes only on array position 0; if that entry is not an
							// object, no lyric entry in this batch carries the hint.
							if (i == 0 && !commentOnly) {
								commentData.catetoryHint = "歌词";
							}
							commentData.islyric = 1;
							commentData.hasmoreLyric = nGetLyric;
							// fillComment runs after the flags above, so it overwrites lyricok
							// from the item's JSON (0 when absent) but leaves islyric and
							// hasmoreLyric as set here.
							fillComment(commentObj, commentData);
							listComment.add(commentData);
						}
        			}
				} else { // 没有歌词
					// An empty lyric list yields a single placeholder entry with the 歌词 hint,
					// islyric 1 and lyricok -1; with commentOnly nothing is added.
					if (!commentOnly) {
						CommentData noLyricCommentData = new CommentData();
						noLyricCommentData.catetoryHint = "歌词";
						noLyricCommentData.islyric = 1;
						noLyricCommentData.lyricok = -1;
						noLyricCommentData.hasmoreLyric = 0;
						listComment.add(noLyricCommentData);
					}
				}
			}
		}

		// Hot comments are appended after any lyric entries and carry no lyric flags.
		JSONObject listHot = rootobject.optJSONObject("hot");
		if (listHot != null) {
			JSONArray listObject = listHot.optJSONArray("list");
			if(null != listObject) {
				for(int i = 0; i < listObject.length(); i++) {
					JSONObject dataObj = listObject.optJSONObject(i);
					if(dataObj != null) {
						CommentData commentData = new CommentData();
						if (i == 0 && !commentOnly) {
							commentData.catetoryHint = "最热评论";
						}
						fillComment(dataObj, commentData);
						listComment.add(commentData);
					}
				}
			}
		}

		// Counts everything appended so far, lyric entries included. For example, two lyric
		// entries plus three hot comments give hotCommentNum 5, and the new comments then start at
		// index 5.
		listAll.hotCommentNum = listComment.size();

		JSONObject listNew = rootobject.optJSONObject("new");
		if (listNew != null) {
			// The new section's hasmore is read even when its list is missing or empty.
			bHasmore = listNew.optInt("hasmore") != 0;

			JSONArray listObject = listNew.optJSONArray("list");
			if(null != listObject) {
				for(int i = 0; i < listObject.length(); i++) {
					JSONObject dataObj = listObject.optJSONObject(i);
					if(dataObj != null) {
						CommentData commentData = new CommentData();
						if (i == 0 && !commentOnly) {
							commentData.catetoryHint = "最新评论";
						}
						fillComment(dataObj, commentData);
						listComment.add(commentData);
					}
				}
			}
		}
		listAll.data = listComment;
		// 有"new"节点时以其hasmore为准, 否则取歌词的hasmore
		listAll.hasMore = listNew != null ? bHasmore : nGetLyric != 0;
		return listAll;
	}
	/**
	 * Copies one comment object field by field. Missing string keys become "" and missing upvote
	 * or lyricok become 0, since optString and optInt fall back to those values. The ring_name key
	 * is stored as songname.
	 */
	private static void fillComment(JSONObject dataObj, CommentData commentData) {
		commentData.rid = dataObj.optString("rid");
		commentData.uid = dataObj.optString("uid");
		commentData.tuid = dataObj.optString("tuid");
		commentData.ddid = dataObj.optString("ddid");
		commentData.tcid = dataObj.optString("tcid");
		commentData.comment = dataObj.optString("comment");
		commentData.tcomment = dataObj.optString("tcomment");
		commentData.name = dataObj.optString("name");
		commentData.head_url = dataObj.optString("head_url");
		commentData.tname = dataObj.optString("tname");
		commentData.thead_url = dataObj.optString("thead_url");
		commentData.cid = dataObj.optString("cid");
		commentData.createtime = dataObj.optString("createtime");
		commentData.upvote = dataObj.optInt("upvote");
		commentData.artist = dataObj.optString("artist");
		commentData.songname = dataObj.optString("ring_name");
		commentData.lyricok = dataObj.optInt("lyricok");
	}
	/**
	 * Reads a JSON ring list: the root hasmore (nonzero means true) and a list array whose object
	 * entries are mapped by fillRingFromJson. Non-object entries are skipped. Unlike the XML ring
	 * parsers it sets no area, baseURL, sig or page. Returns null when reading fails or the root
	 * cannot be parsed as a JSON object.
	 */
	public static ListContent<RingData> parseRingListJson(InputStream is) {
		String assetontent = IoUtils.readAllText(is);
		if (assetontent == null) {
			return null;
		}
		JSONTokener jsonParser = new JSONTokener(assetontent);
		// 此时是从头开始读起,所以返回的是"{"对应的Object
		JSONObject rootobject;
		try {
			rootobject = (JSONObject) jsonParser.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		ListContent<RingData> listAll = new ListContent<>();
		ArrayList<RingData> listRing = new ArrayList<>();
		boolean bHasmore = false;

		int nHasmore = rootobject.optInt("hasmore");
		bHasmore = nHasmore != 0;

		// A missing list leaves an empty data list, not null, while hasMore still reflects the
		// root flag.
		JSONArray rRing = rootobject.optJSONArray("list");
		if (rRing != null) {
			for (int i = 0; i < rRing.length(); i++) {

				JSONObject tmp = rRing.optJSONObject(i);
				if (tmp != null) {
					RingData tmpRing = new RingData();
					fillRingFromJson(tmp, tmpRing);
					listRing.add(tmpRing);
				}
			}
		}
		listAll.data = listRing;
		listAll.hasMore = bHasmore;
		return listAll;
	}
	/**
	 * JSON counterpart of fillRing with the same key names. It reads no lyric, vkey, ddid or cate,
	 * and aspect has no 1.778 default here.
	 */
	private static void fillRingFromJson(JSONObject tmp, RingData tmpRing) {
		tmpRing.name = tmp.optString("name");
		tmpRing.artist = tmp.optString("artist");
		tmpRing.uid = tmp.optString("uid");
		tmpRing.duration = tmp.optInt("duration", 0);
		tmpRing.score = tmp.optInt("score", 0);
		tmpRing.playcnt = tmp.optInt("playcnt", 0);
		tmpRing.rid = tmp.optString("rid");
		tmpRing.baiduURL = tmp.optString("bdurl");
		tmpRing.setHighAACBitrate(tmp.optInt("hbr",0));
		tmpRing.setHighAACURL(tmp.optString("hurl"));
		tmpRing.setLowAACBitrate(tmp.optInt("lbr", 0));
		tmpRing.setLowAACURL(tmp.optString("lurl"));
		tmpRing.setMp3Bitrate(tmp.optInt("mp3br",0));
		tmpRing.setMp3URL(tmp.optString("mp3url"));
		tmpRing.isNew = tmp.optInt("isnew", 0);
		tmpRing.cid = tmp.optString("cid");
		tmpRing.valid = tmp.optString("valid");
		tmpRing.singerId = tmp.optString("singerId");
		// optString turns a numeric JSON value into its text, so 5 becomes "5" before
		// parseIntOrDefault reads it with 0 as the default; quoted and unquoted numbers take the
		// same path.
		tmpRing.price = NumberUtils.parseIntOrDefault(tmp.optString("price"), 0);
		tmpRing.hasmedia = NumberUtils.parseIntOrDefault(tmp.optString("hasmedia"), 0);
		tmpRing.ctcid = tmp.optString("ctcid");
		tmpRing.ctvalid = tmp.optString("ctvalid");
		tmpRing.ctprice = NumberUtils.parseIntOrDefault(tmp.optString("ctprice"), 0);
		tmpRing.cthasmedia = NumberUtils.parseIntOrDefault(tmp.optString("cthasmedia"), 0);
		tmpRing.ctVip = NumberUtils.parseIntOrDefault(tmp.optString("ctvip"), 0);
		tmpRing.ctWavUrl = tmp.optString("wavurl");
		tmpRing.cuvip = NumberUtils.parseIntOrDefault(tmp.optString("cuvip"), 0);
		tmpRing.cuftp = tmp.optString("cuftp");
		tmpRing.cucid = tmp.optString("cucid");
		tmpRing.cusid = tmp.optString("cusid");
		tmpRing.cuurl = tmp.optString("cuurl");
		tmpRing.cuvalid = tmp.optString("cuvalid");
		tmpRing.hasshow = NumberUtils.parseIntOrDefault(tmp.optString("hasshow"), 0);
		tmpRing.isHot = NumberUtils.parseIntOrDefault(tmp.optString("ishot"), 0);
		tmpRing.userHead = tmp.optString("head_url");
		tmpRing.commentNum = tmp.optInt("comment_num", 0);
		tmpRing.date = tmp.optString("date");
		// optDouble without a fallback yields NaN when aspect is missing or not numeric.
		tmpRing.aspect = tmp.optDouble("aspect");
		tmpRing.coverUrl = tmp.optString("cover_url");
		tmpRing.vurl = tmp.optString("video_url");
		tmpRing.vmd5 = tmp.optString("vmd5");
		tmpRing.info = tmp.optString("info");
	}


	/**
     * 从本地XML文件中提取出铃声列表
	* @param     filePath
	* @return          ListContent
     */
	public static ListContent<RingData> parseRingListFile(File filePath) {

		// Uses the same open, delegate and close pattern as parseCollectListFromPath, but takes a
		// File and parses it as an XML ring list with no filtering.
		FileInputStream file = null;
		try {
			file = new FileInputStream(filePath);

			return parseRingListStream(file);

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

    public static ListContent<RingData> parseRingListStream(InputStream is) {
		// Passing null for both sets turns off the duplicate and watched checks in
		// parseRingListFiltered.
		return parseRingListFiltered(is, null, null);
    }

	/**
	 * Parses an XML ring list, keeping only direct child elements of the root named ring or video.
	 * Any item whose rid is in dupSet or watchedSet is dropped, and either set may be null to skip
	 * that check. Besides the usual paging fields it stores expire. A usertype attribute on the
	 * root is passed to OrderRecorder as a side effect of parsing.
	 */
	public static ListContent<RingData> parseRingListFiltered(InputStream is, HashSet<String> dupSet, HashSet<String> watchedSet) {
		Document doc;
		DocumentBuilder db = null;
		NodeList ringNodes;
		ArrayList<RingData> listRing;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			if (dbf == null) {
				return null;
			}
			db = dbf.newDocumentBuilder();
			if (db == null) {
				return null;
			}
			if (is == null) {
				return null;
			}
			doc = db.parse(is);
			if (doc == null) {
				return null;
			}
			Element docEle = doc.getDocumentElement();
			if (docEle == null) {
				return null;
			}

			String hasMore = docEle.getAttribute("hasmore");
			String area = docEle.getAttribute("area");
			String strBaseURL = docEle.getAttribute("baseurl");
			String sig = docEle.getAttribute("sig");
			// expire and usertype also take -1 as the parse default.
			int time = NumberUtils.parseIntOrDefault(docEle.getAttribute("expire"), -1);
            int page = NumberUtils.parseIntOrDefault(docEle.getAttribute("page"), -1);
			int userType = NumberUtils.parseIntOrDefault(docEle.getAttribute("usertype"), -1);
			// Only a usertype other than -1 reaches OrderRecorder, so without that attribute this
			// call never touches OrderRecorder; a literal "-1" is skipped the same way.
			if (userType != -1) {
				OrderRecorder.setUserAnalysisType(userType);
			}
			// getChildNodes, unlike getElementsByTagName elsewhere, returns only immediate
			// children and includes text and whitespace nodes, hence the type and name filter
			// below. A ring nested deeper is not read.
			ringNodes = docEle.getChildNodes();
			if (ringNodes == null){
				return null;
			}
			listRing = new ArrayList<RingData>();

			// Index i counts all child nodes, including skipped text nodes, so it is not the
			// position in the result list.
			for (int i = 0; i < ringNodes.getLength(); i++) {
				Node ringNode = ringNodes.item(i);
				if (ringNode.getNodeType() != Node.ELEMENT_NODE
						|| !(ringNode.getNodeName().equals("ring") || ringNode.getNodeName().equals("video"))) {
					continue;
				}
				NamedNodeMap nnm = ringNode.getAttributes();
				RingData tmpRing = new RingData();

				// Every kept or dropped item gets the root's baseurl before its attributes are
				// filled.
				tmpRing.setBaseUrl(strBaseURL);
				fillRing(nnm, tmpRing);
				// fillRing must run first because both checks key on the parsed rid. A rid found
				// in both sets is logged only as a duplicate, since that check comes first.
				if (dupSet != null && dupSet.contains(tmpRing.rid)) {
					Logger.d("RingList", "duplicate item, rid:" + tmpRing.rid + ", name:" + tmpRing.name);
					continue;
				}
				if (watchedSet != null && watchedSet.contains(tmpRing.rid)) {
					Logger.d("RingList", "watched item, rid:" + tmpRing.rid + ", name:" + tmpRing.name);
					continue;
				}

				// Kept items stay in document order; dropped items leave no gap or placeholder.
				listRing.add(tmpRing);
			}

            ListContent<RingData> result = new ListContent<RingData>();
			result.data = listRing;
			result.hasMore = hasMore.equalsIgnoreCase("true");
			result.area = area;
			result.baseURL = strBaseURL;
			result.sig = sig;
			result.page = page;
			result.expire = time;
			return result;
        }catch (IOException e) {
            e.printStackTrace();
        }catch(DOMException dome){
            dome.printStackTrace();
        }catch(SAXException se){
            se.printStackTrace();
        }catch(ParserConfigurationException pce){
            pce.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException e){
        	e.printStackTrace();
        }
        return null;
	}

    /**
     * 根据文件路径从本地文件中提取出铃声列表
	* @param     filePath
	* @return  ListContent   铃声列表
     */
    public static ListContent<RingData> parseRingListFromPath(String filePath) {

        // Path-string twin of parseRingListFile, with the same unfiltered XML ring parsing.
        FileInputStream file = null;
        try {
            file = new FileInputStream(filePath);

            return parseRingListStream(file);

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static ListContent<RingData> parseRingListBytes(byte[] byteArray) {

        // Wraps the bytes in an in-memory stream and parses them as an XML ring list; there is no
        // file handle to close afterwards.
        ByteArrayInputStream file = null;
            file = new ByteArrayInputStream(byteArray);

        return parseRingListStream(file);

    }

    /**
     * Parses an XML ring list like parseRingListStream, but it matches ring elements at any depth
     * and adds the root's localsig. It also builds fadeRidMap from each ring's frid to its own
     * rid. No duplicate or watched filtering is applied, and video elements are not read.
     */
    public static ListContent<RingData> parseRingListWithFade(InputStream is) {
        Element docEle;
        Document doc;
        DocumentBuilder db = null;
        NodeList ringNodes;
        ArrayList<RingData> listRing;

        try{
        	DocumentBuilderFactory  dbf = DocumentBuilderFactory.newInstance();
            if(dbf == null){
            	return null;
            }
            db = dbf.newDocumentBuilder();
            if(db == null){
            	return null;
            }
            if(is == null){
            	return null;
            }
            doc = db.parse(is);
            if(doc == null){
            	return null;
            }
            docEle = doc.getDocumentElement();
            if(docEle == null){
            	return null;
            }

            String hasMore = docEle.getAttribute("hasmore");
            String area = docEle.getAttribute("area");
            String strBaseURL = docEle.getAttribute("baseurl");
            String sig = docEle.getAttribute("sig");
            String localsig = docEle.getAttribute("localsig");
            int page = NumberUtils.parseIntOrDefault(docEle.getAttribute("page"), -1);

            ringNodes = docEle.getElementsByTagName("ring");
            if(ringNodes == null)
            	return null;
            listRing = new ArrayList<RingData>();

            // A fresh map per call, stored on the result, so an empty map rather than null means
            // no ring carried an frid.
            HashMap<String, String> fadeRidMap = new HashMap<String, String>();
            for(int i = 0 ; i < ringNodes.getLength();i++){

                Node ringNode = ringNodes.item(i);
                NamedNodeMap nnm = ringNode.getAttributes();
                RingData tmpRing = new RingData();

                tmpRing.setBaseUrl(strBaseURL);
                fillRing(nnm, tmpRing);
                // A missing frid reads as "" and is not mapped. When two rings share an frid the
                // later one wins: frid "a" on rings with rid "1" and then "2" leaves a mapped to
                // "2".
                String frid = AppUtils.getAttrOrDefault(nnm, "frid", "");
                if (!StringUtils.isEmpty(frid)) {
                    fadeRidMap.put(frid, tmpRing.rid);
                }
                listRing.add(tmpRing);
            }

            ListContent<RingData> result = new ListContent<RingData>();

            result.data = listRing;
            result.hasMore = hasMore.equalsIgnoreCase("true");
            result.area = area;
            result.baseURL = strBaseURL;
            result.sig = sig;
            result.localSig = localsig;
            result.fadeRidMap = fadeRidMap;
            result.page = page;

            return result;

        }catch (IOException e) {
        	e.printStackTrace();
        }catch(DOMException dome){
        	dome.printStackTrace();
        }catch(SAXException se){
        	se.printStackTrace();
        }catch(ParserConfigurationException pce){
        	pce.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException e){
        	e.printStackTrace();
        }
        return null;
    }

	/**
	 * Parses made-ring lists. Each ring element at any depth is filled by fillRing and then given
	 * the make-specific attributes date, upload, makeType and localPath. Root paging attributes
	 * are copied as in the other list parsers.
	 */
	public static ListContent<MakeRingData> parseMakeRingList(InputStream is) {
		Element docEle;
		Document doc;
		DocumentBuilder db = null;
		NodeList ringNodes;
		ArrayList<MakeRingData> listRing;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			if (dbf == null) {
				return null;
			}
			db = dbf.newDocumentBuilder();
			if (db == null) {
				return null;
			}
			if (is == null) {
				return null;
			}
			doc = db.parse(is);
			if (doc == null) {
				return null;
			}
			docEle = doc.getDocumentElement();
			if (docEle == null) {
				return null;
			}

			String hasMore = docEle.getAttribute("hasmore");
			String area = docEle.getAttribute("area");
			String strBaseURL = docEle.getAttribute("baseurl");
			String sig = docEle.getAttribute("sig");
			int page = NumberUtils.parseIntOrDefault(docEle.getAttribute("page"), -1);

			ringNodes = docEle.getElementsByTagName("ring");
			if (ringNodes == null)
				return null;
			listRing = new ArrayList<MakeRingData>();

			Logger.d(TAG, "parseContent: listRing size = " + listRing.size());

			for (int i = 0; i < ringNodes.getLength(); i++) {

				Node ringNode = ringNodes.item(i);
				NamedNodeMap nnm = ringNode.getAttributes();
				MakeRingData tmpRing = new MakeRingData();

				tmpRing.setBaseUrl(strBaseURL);
				fillRing(nnm,tmpRing);
				// fillRing has already stored the same date attribute in ring.date; makeDate
				// receives that value a second time.
				tmpRing.makeDate = AppUtils.getAttr(nnm, "date");
				// upload and makeType default to 0 when the attribute is absent; the makeType key
				// is matched case-sensitively.
				tmpRing.upload = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "upload"), 0);
				tmpRing.makeType = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "makeType"), 0);
				tmpRing.localPath = AppUtils.getAttr(nnm, "localPath");
				listRing.add(tmpRing);
			}
			ListContent<MakeRingData> result = new ListContent<MakeRingData>();

			result.data = listRing;
			result.hasMore = hasMore.equalsIgnoreCase("true");
			result.area = area;
			result.baseURL = strBaseURL;
			result.sig = sig;
			result.page = page;
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException dome) {
			dome.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析消息列表
	public static ListContent<MessageData> parseMessageList(InputStream is) {
		// Reads a JSON message feed. Entries whose feedtype is ring or comment are converted by
		// Gson into MessageData by re-serialising the JSONObject to text; other types are logged
		// and dropped. hasmore and hasletters are flags where nonzero means true, and optInt makes
		// both false when absent.
		String content = IoUtils.readAllText(is);
		if (content == null) {
			return null;
		}

		JSONTokener jsonParser = new JSONTokener(content);
		JSONObject rootobject;
		try {
			rootobject = (JSONObject) jsonParser.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (ClassCastException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		ListContent<MessageData> listAll = new ListContent<>();
		ArrayList<MessageData> listMsg = new ArrayList<>();
		boolean bHasmore = false;
		boolean hasLetters = true;
		com.google.gson.Gson gson = new com.google.gson.Gson();

		int nHasmore = rootobject.optInt("hasmore");
		bHasmore = nHasmore != 0;
		nHasmore  = rootobject.optInt("hasletters");
		hasLetters = nHasmore != 0;

		// A missing list leaves an empty data list while the two flags are still set.
		JSONArray msgArray = rootobject.optJSONArray("list");
		if (msgArray != null) {
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject msgObj = msgArray.optJSONObject(i);
				if (msgObj != null) {
					try {
						String feedType = msgObj.optString("feedtype");
						// optString gives "" for a missing feedtype, so untyped entries count as
						// unsupported; the match is case-sensitive.
						if (feedType.equals("ring") || feedType.equals("comment")) {
							MessageData msg = gson.fromJson(msgObj.toString(), MessageData.class);
							listMsg.add(msg);
						} else {
							Logger.d(TAG, "not support message type");
						}
					} catch (com.google.gson.JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		}

		listAll.data = listMsg;
		listAll.hasMore = bHasmore;
		listAll.hasLetters = hasLetters;
		return listAll;
	}

	/**
	 * sale falls back to 100, unlike the 0 used for numeric ring fields. The boolean flag is read
	 * from isNew in camel case here but from isnew in fillCollect.
	 */
	private static void fillArtist(NamedNodeMap nnm, ArtistData artist){
    	artist.pic = AppUtils.getAttr(nnm, "pic");
        artist.isNew = AppUtils.getBooleanAttr(nnm, "isNew", false);
        artist.sale = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "sale"), 100);
        artist.work = AppUtils.getAttr(nnm, "work");

        artist.name = AppUtils.getAttr(nnm, "name");
        artist.id = AppUtils.getAttr(nnm, "id");
    }

	/**
	 * fav is kept as the raw attribute string in favNum, not converted to a number.
	 */
	private static void fillCollect(NamedNodeMap nnm,CollectData collect){
    	collect.pic = AppUtils.getAttr(nnm,"pic");
        collect.artist = AppUtils.getAttr(nnm, "artist");
        collect.title = AppUtils.getAttr(nnm, "title");
        collect.content = AppUtils.getAttr(nnm, "content");

        collect.time = AppUtils.getAttr(nnm, "time");
        collect.isNew = AppUtils.getBooleanAttr(nnm, "isnew" ,false);
        collect.favNum = AppUtils.getAttr(nnm, "fav");
        collect.id = AppUtils.getAttr(nnm, "id");
    }

	/**
	 * Maps the shared ring attributes. Integer fields use parseIntOrDefault or getIntAttr with 0
	 * as the default, and aspect uses 1.778 as its default. All three callers set the base URL on
	 * the bean before calling it.
	 */
	private static void fillRing(NamedNodeMap nnm, RingData ring) {
		ring.name = AppUtils.getAttr(nnm, "name");
		ring.artist = AppUtils.getAttr(nnm, "artist");
		ring.uid = AppUtils.getAttr(nnm, "uid");
		ring.duration = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "duration"), 0);
		ring.score = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "score"), 0);
		ring.playcnt = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "playcnt"), 0);
		// rid is the key for parseRingListFiltered's duplicate and watched checks and for the fade
		// map in parseRingListWithFade.
		ring.rid = AppUtils.getAttr(nnm, "rid");
		ring.baiduURL = AppUtils.getAttr(nnm, "bdurl");
		ring.setHighAACBitrate(NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "hbr"), 0));
		ring.setHighAACURL(AppUtils.getAttr(nnm, "hurl"));
		ring.setLowAACBitrate(NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "lbr"), 0));
		ring.setLowAACURL(AppUtils.getAttr(nnm, "lurl"));
		ring.setMp3Bitrate(NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "mp3br"), 0));
		ring.setMp3URL(AppUtils.getAttr(nnm, "mp3url"));
		ring.isNew = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "isnew"), 0);
		ring.cid = AppUtils.getAttr(nnm, "cid");
		ring.valid = AppUtils.getAttr(nnm, "valid");
		ring.singerId = AppUtils.getAttr(nnm, "singerId");
		ring.price = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "price"), 0);
		ring.hasmedia = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "hasmedia"), 0);
		ring.ctcid = AppUtils.getAttr(nnm, "ctcid");
		ring.ctvalid = AppUtils.getAttr(nnm, "ctvalid");
		ring.ctprice = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "ctprice"), 0);
		ring.cthasmedia = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "cthasmedia"), 0);
		ring.ctVip = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "ctvip"), 0);
		ring.ctWavUrl = AppUtils.getAttr(nnm, "wavurl");
		ring.cuvip = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "cuvip"), 0);
		ring.cuftp = AppUtils.getAttr(nnm, "cuftp");
		ring.cucid = AppUtils.getAttr(nnm, "cucid");
		ring.cusid = AppUtils.getAttr(nnm, "cusid");
		ring.cuurl = AppUtils.getAttr(nnm, "cuurl");
		ring.cuvalid = AppUtils.getAttr(nnm, "cuvalid");
		ring.hasshow = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "hasshow"), 0);
		ring.isHot = NumberUtils.parseIntOrDefault(AppUtils.getAttr(nnm, "ishot"), 0);
		ring.userHead = AppUtils.getAttr(nnm, "head_url");
		ring.commentNum = AppUtils.getIntAttr(nnm, "comment_num", 0);
		ring.date = AppUtils.getAttr(nnm, "date");
		ring.vurl = AppUtils.getAttr(nnm, "video_url");
		ring.vmd5 = AppUtils.getAttr(nnm, "vmd5");
		ring.coverUrl = AppUtils.getAttr(nnm, "cover_url");
		ring.lyric = AppUtils.getIntAttr(nnm, "lyric", 0);
		ring.vkey = AppUtils.getAttr(nnm, "vkey");
		ring.aspect = NumberUtils.parseDoubleOrDefault(AppUtils.getAttr(nnm, "aspect"), 1.778);
		ring.ddid = AppUtils.getAttr(nnm, "ddid");
		ring.cate = AppUtils.getAttr(nnm, "cate");
		ring.info = AppUtils.getAttr(nnm, "info");
	}

	/**
	 * Decodes the name from Base64 with android.util.Base64 and builds the String with the
	 * platform default charset, while the intro goes through NumberUtils.decodeBase64 instead. sex
	 * falls back to "未知", and followed is true for any nonzero value.
	 */
	private static void fillUser(NamedNodeMap nnm, UserData user) {
		user.userName = AppUtils.getAttr(nnm, "name");
		// The raw attribute value is replaced by its decoded text, so userName holds only the
		// decoded form once this method returns.
		byte[] bytes = Base64.decode(user.userName, Base64.DEFAULT);
		user.userName = new String(bytes);
		user.uid = AppUtils.getAttr(nnm, "uid");
		user.ringsNum = AppUtils.getIntAttr(nnm, "rings_num", 0);
		user.followerNum = AppUtils.getIntAttr(nnm, "follower_num", 0);
		user.followingNum = AppUtils.getIntAttr(nnm, "following_num", 0);
		user.headUrl = AppUtils.getAttr(nnm, "head_url");
		user.sex = AppUtils.getAttrOrDefault(nnm, "sex", "未知");
		user.ddid = AppUtils.getAttr(nnm, "ddid");
		String strIntro = AppUtils.getAttr(nnm, "intro");
		user.intro = NumberUtils.decodeBase64(strIntro);
		user.bgurl = AppUtils.getAttr(nnm, "bgurl");
		user.followed = AppUtils.getIntAttr(nnm, "followed", 0) != 0;
		user.isSuperUser = AppUtils.getIntAttr(nnm, "superuser", 0);
		user.followings = AppUtils.getAttr(nnm, "followings");
		user.illegal = AppUtils.getIntAttr(nnm, "illegal", 0);
		user.uploadEnable = AppUtils.getIntAttr(nnm, "upload_enable", 0);
		user.phone = AppUtils.getAttr(nnm, "phone");
	}

	/**
	 * Returns the text of the first msg element anywhere in the XML string, or "" when that
	 * element is empty. Returns null when the string is empty, when the XML fails to parse, or
	 * when no msg element exists.
	 */
	public static String parseMsgText(String xml) {
		if (StringUtils.isEmpty(xml)) {
			return null;
		}

		Document doc;
		DocumentBuilder builder;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			if (dbf == null) {
				return null;
			}
			builder = dbf.newDocumentBuilder();
			if (builder == null) {
				return null;
			}
			// Parsing from a String goes through an InputSource around a StringReader, so the text
			// is read as characters and no byte encoding is involved.
			StringReader sr = new StringReader(xml);
			InputSource is = new InputSource(sr);

			doc = builder.parse(is);
			if (doc == null) {
				return null;
			}
			Element docEle = doc.getDocumentElement();
			if (docEle == null) {
				return null;
			}

			// Searches all descendants of the root; only the first match in document order is
			// used.
			NodeList msgList = docEle.getElementsByTagName("msg");
			if (msgList == null || msgList.getLength() == 0) {
				return null;
			}

			Node msgNode = msgList.item(0);
			short type = msgNode.getNodeType();
			String strMsg = "";
			if (type == Element.ELEMENT_NODE) {
				// 空的msg元素没有子节点
				Node firstChild = ((Element)msgNode).getFirstChild();
				if (firstChild != null) {
					// Only the first child is read, so <msg>a<b/>c</msg> yields "a". If the first
					// child is an element, its DOM node value is null, and so is the result.
					strMsg = firstChild.getNodeValue();
				}
			}

			return strMsg;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException dome) {
			dome.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a single user from an XML string by filling the attributes of the first user element
	 * found; later user elements are ignored.
	 */
	public static UserData parseUser(String xml) {
		if (StringUtils.isEmpty(xml)) {
			return null;
		}

		Document doc;
		DocumentBuilder builder;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			if (dbf == null) {
				return null;
			}
			builder = dbf.newDocumentBuilder();
			if (builder == null) {
				return null;
			}
			StringReader sr = new StringReader(xml);
			InputSource is = new InputSource(sr);

			doc = builder.parse(is);
			if (doc == null) {
				return null;
			}
			Element docEle = doc.getDocumentElement();
			if (docEle == null) {
				return null;
			}

			// Matches user elements at any depth, so the first one may be nested inside another
			// element.
			NodeList nodesUser = docEle.getElementsByTagName("user");
			if (nodesUser == null || nodesUser.getLength() == 0) {
				return null;
			}

			Node nodeUser = nodesUser.item(0);
			NamedNodeMap nnm = nodeUser.getAttributes();

			UserData user = new UserData();
			fillUser(nnm, user);
			return user;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException dome) {
			dome.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses an XML user list into one UserData per user element at any depth, each decoded by
	 * fillUser. Root paging attributes are copied as in the other list parsers.
	 */
	public static ListContent<UserData> parseUserList(InputStream is) {
		Element docEle;
		Document doc;
		DocumentBuilder db = null;
		NodeList userNodes;
		ArrayList<UserData> listUser;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			if (dbf == null) {
				return null;
			}
			db = dbf.newDocumentBuilder();
			if (db == null) {
				return null;
			}
			if (is == null) {
				return null;
			}
			doc = db.parse(is);
			if (doc == null) {
				return null;
			}
			docEle = doc.getDocumentElement();
			if (docEle == null) {
				return null;
			}

			String hasMore = docEle.getAttribute("hasmore");
			String area = docEle.getAttribute("area");
			String strBaseURL = docEle.getAttribute("baseurl");
			String sig = docEle.getAttribute("sig");
			int page = NumberUtils.parseIntOrDefault(docEle.getAttribute("page"), -1);

			userNodes = docEle.getElementsByTagName("user");
			if (userNodes == null)
				return null;

			listUser = new ArrayList<UserData>();
			// Each element is filled independently; fillUser decodes name and intro separately for
			// every user.
			for (int i = 0; i < userNodes.getLength(); i++) {
				Node userNode = userNodes.item(i);
				NamedNodeMap nnm = userNode.getAttributes();
				UserData tmpUser = new UserData();
				fillUser(nnm, tmpUser);
				listUser.add(tmpUser);
			}

			ListContent<UserData> result = new ListContent<UserData>();
			result.data = listUser;
			result.hasMore = hasMore.equalsIgnoreCase("true");
			result.area = area;
			result.baseURL = strBaseURL;
			result.sig = sig;
			result.page = page;
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException dome) {
			dome.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return null;
	}
}
