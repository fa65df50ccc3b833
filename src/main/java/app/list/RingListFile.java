/*
 * Caches one list of rings or videos as an XML file under the shared cache directory, at the file
 * name given to the constructor. write builds a DOM tree with a single list element that carries
 * the paging data and one child element per entry, then serializes it over the file; read hands
 * the same path to DataParser to rebuild the list. The content kind chosen at construction decides
 * whether each child element is tagged ring or video. Zero numbers and empty strings are left out
 * of the entry attributes.
 */
package app.list;

import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.RingData;
import com.soldaren.util.CacheBase;
import com.soldaren.util.DataParser;
import com.soldaren.util.FileUtils;
import com.soldaren.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.log.Logger;

public class RingListFile extends CacheBase<ListContent<RingData>> {
	/**
	 * Chooses the child element tag in write; the two constructors without a ContentKind argument
	 * set it to ring.
	 */
	private ContentKind contentType; // 该list是铃声列表还是视频列表

	private int mode;


	/**
	 * Kinds of entry a list file can hold; only the tag name written for each entry depends on it.
	 */
	public enum ContentKind {
		ring, video
	}

	RingListFile(String fileName) {
		super(fileName);
        this.contentType = ContentKind.ring;
	}

    RingListFile(String fileName, ContentKind type) {
		super(fileName);
		this.contentType = type;
	}

	RingListFile(String fileName, int cacheMode) {
		super(fileName);
		this.mode = cacheMode;
		this.contentType = ContentKind.ring;
	}

	/**
	 * Checks for the file at the same path that read and write use: the cache directory string
	 * joined directly with the file name.
	 */
	public boolean exists() {
        return new File(cacheDir + this.fileName).exists();
	}

    /**
     * Writes the double in Java's default text form, so 1.5 becomes "1.5"; 0.0 is skipped, so an
     * aspect of zero leaves no attribute at all.
     */
    private void setDoubleAttribute(Element element, String name, double value) {
        if (value != 0) {
            element.setAttribute(name, value + "");
        }
    }

    /**
     * Zero counts as unset: a price of 0 writes nothing, while 12 writes price="12". Negative
     * values are still written.
     */
    private void setIntAttribute(Element element, String name, int value) {
		if (value != 0) {
			element.setAttribute(name, value + "");
		}
	}

	/**
	 * Leaves the attribute out when StringUtils.isEmpty reports the value empty, so such fields do
	 * not appear on the element.
	 */
	private void setStringAttribute(Element element, String name, String value) {
		if (!StringUtils.isEmpty(value)) {
			element.setAttribute(name, value);
		}
	}

	/**
	 * Parses the cache file back into a list. An ArrayIndexOutOfBoundsException raised during
	 * parsing is printed and turned into a null return; any other unchecked exception reaches the
	 * caller.
	 */
	@Override
	public ListContent<RingData> read() {
		try {
            return DataParser.parseRingListFile(new File(this.cacheDir + this.fileName));
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public void write(ListContent<RingData> listContent) {
		// listContent and its data list must be non-null; the list size is written as num before
		// any entry is added.
		ArrayList<RingData> dataList = listContent.data;

		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.newDocument();

			Element listElE = doc.createElement("list");
			// num matches the number of child elements appended below, because both come from the
			// same dataList.
			listElE.setAttribute("num", String.valueOf(dataList.size()));
			listElE.setAttribute("hasmore", String.valueOf(listContent.hasMore));
			listElE.setAttribute("area", String.valueOf(listContent.area));
			listElE.setAttribute("baseurl", listContent.baseURL);
			listElE.setAttribute("page", "" + listContent.page);
			listElE.setAttribute("sig", listContent.sig);
			// A negative expire is left out of the file; zero and positive values are written.
			if(listContent.expire >= 0){
				listElE.setAttribute("expire", "" + listContent.expire);
			}

			doc.appendChild(listElE);

			for (int i = 0; i < dataList.size(); i++) {
				RingData ringData = dataList.get(i);
				// The tag is ring for ContentKind.ring and video for any other kind.
				Element ringElement = doc.createElement(contentType.equals(ContentKind.ring) ? "ring" : "video");
				// name, artist and rid go through setAttribute directly, unlike the optional
				// fields below, so they are written even when empty.
				ringElement.setAttribute("name", ringData.name);
				ringElement.setAttribute("artist", ringData.artist);

				setStringAttribute(ringElement, "uid", ringData.uid);
				setIntAttribute(ringElement, "duration", ringData.duration);
				setIntAttribute(ringElement, "score", ringData.score);
				setIntAttribute(ringElement, "playcnt", ringData.playcnt);

				ringElement.setAttribute("rid", ringData.rid);
				setStringAttribute(ringElement, "bdurl", ringData.baiduURL);
				// Each bitrate and URL pair is written separately, so a bitrate can appear without
				// its URL, or the reverse, when one of them is zero or empty.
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
				setIntAttribute(ringElement, "price", ringData.price);

                setStringAttribute(ringElement, "ctcid", ringData.ctcid);
                setStringAttribute(ringElement, "ctvalid", ringData.ctvalid);
                setIntAttribute(ringElement, "cthasmedia", ringData.cthasmedia);
                setIntAttribute(ringElement, "ctprice", ringData.ctprice);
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
				setIntAttribute(ringElement, "lyric", ringData.lyric);
				setStringAttribute(ringElement, "vkey", ringData.vkey);
                setStringAttribute(ringElement, "video_url", ringData.vurl);
				setStringAttribute(ringElement, "vmd5", ringData.vmd5);
				setStringAttribute(ringElement, "cover_url", ringData.coverUrl);
                setDoubleAttribute(ringElement, "aspect", ringData.aspect);

				listElE.appendChild(ringElement);
			}

			// 将xml文档写到文件中
			// 用来把DOM树序列化XML文本文档
			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			// 输出编码
			serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			// 缩进设置
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			// 输出XML的声明部分
			serializer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			// 输出类型xml
			serializer.setOutputProperty(OutputKeys.METHOD, "xml");
			// 源
			DOMSource source = new DOMSource(doc.getDocumentElement());
			// 设置输出结果
            FileOutputStream fout = new FileOutputStream(new File(this.cacheDir + this.fileName));
			// Opening the output stream above truncates any existing cache file before
			// serialization starts; the finally block closes the stream whether transform succeeds
			// or throws.
			StreamResult result = new StreamResult(fout);
			try {
				serializer.transform(source, result);
			} finally {
				fout.close();
			}
		} catch (ParserConfigurationException e) {
			// Every failure is printed and logged but not rethrown, so a caller of write gets no
			// signal that the cache file was not produced.
			e.printStackTrace();
			Logger.logException(e);
		} catch (TransformerException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(e);
		}
	}
}
