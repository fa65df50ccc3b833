/*
 * Saves a ListContent of CollectData as an XML file and loads it back, built on CacheBase. write
 * builds a DOM with a list root that carries the paging attributes and one collect child per item,
 * then serializes it to the path cacheDir plus fileName. read opens that same path and passes the
 * stream to DataParser.parseCollectList. The two methods share only the inherited path fields.
 */
package app.list;

import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.ListContent;
import com.soldaren.util.CacheBase;
import com.soldaren.util.DataParser;

import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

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

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Both constructors only forward to CacheBase; the one-argument form hands the file name to the
 * base class.
 */
public class CollectXmlStore extends CacheBase<ListContent<CollectData>> {
	public CollectXmlStore() {
		super();
	}

	public CollectXmlStore(String filename) {
		super(filename);
	}

	@Override
	public void write(ListContent<CollectData> listContent) {
		// listContent is dereferenced before the try block, so a null argument throws to the
		// caller; a null data list fails inside the try at size() and is only logged.
		ArrayList<CollectData> listData = listContent.data;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			Document myDataDoc_DOM = docBuilder.newDocument(); 				// 创建文档

			Element nodeData = myDataDoc_DOM.createElement("list");		// 创建根元素	list
			// Numbers and booleans go through String.valueOf, so three items give num="3" and
			// hasmore reads "true" or "false".
			nodeData.setAttribute("num", String.valueOf(listData.size()));
			nodeData.setAttribute("hasmore", String.valueOf(listContent.hasMore));
			nodeData.setAttribute("area", String.valueOf(listContent.area));
			nodeData.setAttribute("baseurl", listContent.baseURL);
			nodeData.setAttribute("page", listContent.page + "");

			myDataDoc_DOM.appendChild(nodeData);

			for (int i = 0; i < listData.size(); i++) {
				CollectData data = listData.get(i);
				Element node = myDataDoc_DOM.createElement("collect");
				node.setAttribute("id", data.id);
				node.setAttribute("title", data.title);
				node.setAttribute("content", data.content);
				node.setAttribute("time", data.time);
				// isNew is written as "1" or "0" rather than true/false, so a reader must compare
				// against those digits.
				node.setAttribute("isnew", data.isNew ? "1" : "0");
				node.setAttribute("fav", data.favNum);
				node.setAttribute("pic", data.pic);
				node.setAttribute("artist", data.artist);
				nodeData.appendChild(node);
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");

			// Only the document element is given as the source; the output properties ask for
			// UTF-8, indentation and an XML declaration marked standalone.
			DOMSource xmlSource = new DOMSource(myDataDoc_DOM.getDocumentElement());
			// The file is opened only after the whole tree is built, so a DOM error never reaches
			// it; once opened, close runs in finally even if transform fails midway.
			FileOutputStream outputStream = new FileOutputStream(new File(cacheDir + fileName));
			try {
				StreamResult resultStream = new StreamResult(outputStream);
				transformer.transform(xmlSource, resultStream);
			} finally {
				outputStream.close();
			}
		} catch (DOMException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (TransformerException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(e);
		}
	}

	@Override public ListContent<CollectData> read() {
		try {
			// Uses the same path as write; if the file is missing, FileNotFoundException is thrown
			// here and ends in a null return.
			FileInputStream inputStream = new FileInputStream(cacheDir + fileName);
			try {
				// The return value is fixed before finally closes the stream; a failed close is
				// only printed and does not change it.
				return DataParser.parseCollectList(inputStream);
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// null means there was no usable cached list, so callers must check for it.
		return null;
	}
}
