/*
 * Moves a ring list XML file from a legacy location, which the subclass supplies through
 * getLegacyPath, to the path passed to migrate. If there is no legacy file, nothing happens. If
 * there is no current file, the legacy file is renamed into place. Otherwise both files are parsed
 * with DataParser, and legacy rings whose rid is not already present are appended after the
 * current ones. The merged list is rewritten by writeRingListXml, and the legacy file is deleted
 * only once that write succeeds. Every failure is logged and swallowed, leaving the legacy file
 * where it was.
 */
package com.soldaren.util.ringxml;

import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.RingData;
import com.soldaren.util.DataParser;
import com.soldaren.util.StringUtils;

import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 将旧路径下的铃声列表文件迁移到新路径：改名、合并或删除旧文件
 */

public abstract class RingListMigrator extends FileCache {
	/**
	 * Uses the runtime class name, so log lines carry the concrete subclass's name.
	 */
	private final String logTag = getClass().getSimpleName();

	/**
	 * Zero counts as absent: duration 0 writes no attribute at all, while 30 writes duration="30".
	 */
	private void setIntAttribute(Element root, String attribute, int value){
		if(0 != value){
			root.setAttribute(attribute, "" + value);
		}
	}

	/**
	 * Skips any value StringUtils.isEmpty reports as empty, so optional text fields only appear
	 * when they carry something.
	 */
	private void setStringAttribute(Element root, String attribute, String value){
		if(!StringUtils.isEmpty(value)){
			root.setAttribute(attribute, value);
		}
	}

	/**
	 * Builds a DOM whose root "list" element records the entry count, with one "ring" child per
	 * entry in list order, then serializes it over ringListXml. Returns true only when the
	 * transform completes; any exception is printed and turns into false, which migrate uses to
	 * decide whether the legacy file may be deleted.
	 */
	private boolean writeRingListXml(List<RingData> ringList, File ringListXml) {
		try {
			DocumentBuilderFactory builderFactory =
					DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			builder = builderFactory.newDocumentBuilder();
			Document doc = builder.newDocument();
			Element rootElement = doc.createElement("list");
			rootElement.setAttribute("num", String.valueOf(ringList.size()));
			doc.appendChild(rootElement);

			for (int i = 0; i < ringList.size(); i++) {
				RingData ringData = ringList.get(i);
				Element ringElement = doc.createElement("ring");
				// name, artist and rid are set on every element, unlike the optional fields below,
				// which go through the skip-if-empty helpers.
				ringElement.setAttribute("name", ringData.name);
				ringElement.setAttribute("artist", ringData.artist);
				setStringAttribute(ringElement, "uid", ringData.uid);
				setIntAttribute(ringElement, "duration", ringData.duration);
				setIntAttribute(ringElement, "score", ringData.score);
				setIntAttribute(ringElement, "playcnt", ringData.playcnt);
				ringElement.setAttribute("rid", ringData.rid);
				setStringAttribute(ringElement, "bdurl", ringData.baiduURL);

				// Each bitrate/URL pair comes from RingData getters rather than fields, so the XML
				// holds whatever those getters return.
				setIntAttribute(ringElement, "hbr", ringData.getHighAACBitrate());
				setStringAttribute(ringElement, "hurl", ringData.getHighAACURL());
				setIntAttribute(ringElement, "lbr", ringData.getLowAACBitrate());
				setStringAttribute(ringElement, "lurl", ringData.getLowAACURL());
				setIntAttribute(ringElement, "mp3br", ringData.getMp3Bitrate());
				setStringAttribute(ringElement, "mp3url", ringData.getMp3URL());

				setIntAttribute(ringElement, "isnew", ringData.isNew);
				setStringAttribute(ringElement, "cid", ringData.cid);
				setStringAttribute(ringElement, "valid", ringData.valid);
				setIntAttribute(ringElement, "hasmedia", ringData.hasmedia);
				setStringAttribute(ringElement, "singerId", ringData.singerId);

				// The attribute names, not the field names, define the file layout: ctcid is
				// stored as ctcidv1 and ctvalid as ctvalidv1.
				setStringAttribute(ringElement, "ctcidv1", ringData.ctcid);
				setStringAttribute(ringElement, "ctvalidv1", ringData.ctvalid);
				setIntAttribute(ringElement, "cthasmedia", ringData.cthasmedia);
				setIntAttribute(ringElement, "ctvip", ringData.ctVip);
				setStringAttribute(ringElement, "wavurl", ringData.ctWavUrl);

				setIntAttribute(ringElement, "cuvip", ringData.cuvip);
				setStringAttribute(ringElement, "cuftp", ringData.cuftp);
				setStringAttribute(ringElement, "cucid", ringData.cucid);
				setStringAttribute(ringElement, "cusid", ringData.cusid);
				setStringAttribute(ringElement, "cuurl", ringData.cuurl);
				setStringAttribute(ringElement, "cuvalid", ringData.cuvalid);

				setIntAttribute(ringElement, "hasshow", ringData.hasshow);
				setIntAttribute(ringElement, "ishot", ringData.isHot);
				setStringAttribute(ringElement, "head_url", ringData.userHead);
				setIntAttribute(ringElement, "comment_num", ringData.commentNum);
				setStringAttribute(ringElement, "date", ringData.date);

				rootElement.appendChild(ringElement);
			}

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer it = tf.newTransformer();
			it.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			it.setOutputProperty(OutputKeys.INDENT, "yes"); // 缩进
			it.setOutputProperty(OutputKeys.STANDALONE, "yes"); // standalone="yes"
			it.setOutputProperty(OutputKeys.METHOD, "xml"); // xml 格式

			// Only the root element is handed to the transformer, with the UTF-8, indented and
			// standalone settings above.
			DOMSource contentSource = new DOMSource(doc.getDocumentElement());
			if (!ringListXml.exists()) {
				ringListXml.createNewFile();
			}
			// Opening the stream truncates any existing content, so the current file is
			// overwritten in place with the merged list.
			try (FileOutputStream os = new FileOutputStream(ringListXml)) {
				it.transform(contentSource, new StreamResult(os));
			}
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void migrate(String curFilePath) {
		try {
			// The legacy path is fetched on every call.
			String legacyName = getLegacyPath();
			File legacyXmlFile = new File(legacyName);
			File curXmlFile = new File(curFilePath);
			boolean legacyExists = legacyXmlFile.exists();
			boolean curExists = curXmlFile.exists();
			if (!legacyExists) {
				Logger.debug(logTag, "no old file !");
				return;
			}

			// 如果当前的文件不存在，则直接将旧文件改名为新文件名即可
			if (!curExists) {
				// 先创建文件，然后直接用 renameTo 函数
				if (curXmlFile.createNewFile()) {
					// The target was just created empty, and only the outcome of renameTo is
					// logged. The method returns here whatever that outcome is, so no merge is
					// attempted on this path.
					boolean res = legacyXmlFile.renameTo(curXmlFile);
					Logger.debug(logTag, "rename file ! " + res);
				} else {
					Logger.debug(logTag, "rename file ! create new file fail");
				}
				return;
			}

			// 到这里，需要合并两个列表
			ListContent legacyListContent = DataParser.parseRingListFile(legacyXmlFile);
			// A legacy file that fails to parse or holds no rings carries nothing worth merging,
			// so it is deleted and the current file is left untouched.
			if (legacyListContent == null || legacyListContent.data == null || legacyListContent.data.isEmpty()) {
				// 旧列表没有有效数据，直接删除文件即可
				boolean res = legacyXmlFile.delete();
				Logger.debug(logTag, "old file no data ! " + res);
				return;
			}
			List<RingData> legacyList = legacyListContent.data;

			// If the current file cannot be parsed, it is treated as an empty list. The merged
			// result is then just the legacy list, written over the current file.
			ListContent curListContent = DataParser.parseRingListFile(curXmlFile);

			List<RingData> curList;
			if (curListContent != null && curListContent.data != null) {
				curList = curListContent.data;
			} else {
				curList = new ArrayList<>();
			}

			Logger.debug(logTag, "merge data old list size = " + legacyList.size() + " , target list size = " + curList.size());

			// Rids are turned into Strings before they go into the set, so the same value compares
			// equal across both lists.
			Set<String> rids = new HashSet<>();
			for (RingData ringData : curList) {
				rids.add(ringData.getRid() + "");
			}

			// Current entries win on a clash, and a rid repeated within the legacy list is kept
			// only once, because it is added to the set on first sight. Example: current rids
			// {1,2} and legacy rids {2,3,3} produce [1,2,3].
			for (RingData ringData : legacyList) {
				if (!rids.contains(ringData.getRid() + "")) {
					rids.add(ringData.getRid() + "");
					curList.add(ringData);
				}
			}
			Logger.debug(logTag, "list merged size = " + curList.size());

			// 写入文件
			boolean writeRet = writeRingListXml(curList, curXmlFile);
			// Deleting only after a successful write means a failed write keeps the legacy data on
			// disk.
			if(writeRet) {
				boolean delRes = legacyXmlFile.delete();
				Logger.debug(logTag, "old file delete ! " + delRes);
			} else {
				Logger.debug(logTag, "merge to new file fail !");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, "migrate fail msg = " + e.getMessage());
		}
	}

	/**
	 * Subclasses return the legacy file's full path; migrate treats a nonexistent path as "nothing
	 * to migrate".
	 */
	protected abstract String getLegacyPath();

}
