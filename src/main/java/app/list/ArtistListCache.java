/*
 * Saves a page list of artists as an XML file and reads it back. write builds a DOM: a list root
 * carries the count, hasMore, area, base URL and page, with one artist element per item. It then
 * serializes that DOM to cacheDir + fileName. read passes the file to DataParser.parseArtistList,
 * the same parser ArtistList applies to network responses, so the names written here must stay
 * ones that parser accepts.
 */
package app.list;

import app.log.Logger;

import com.soldaren.base.bean.ArtistData;
import com.soldaren.base.bean.ListContent;
import com.soldaren.util.CacheBase;
import com.soldaren.util.DataParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * 此为一个缓存列表的类，缓存xml格式的艺术家列表
 */

public class ArtistListCache extends CacheBase<ListContent<ArtistData>> {

	public ArtistListCache() {
		super();
	}

	public ArtistListCache(String fileName) {
		super(fileName);
	}

	@Override
	public ListContent<ArtistData> read() {
		try {
			// The path is cacheDir and fileName joined with no separator added.
			InputStream is = new FileInputStream(cacheDir + fileName);
			return DataParser.parseArtistList(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// Reached when the file is missing or the parser throws ArrayIndexOutOfBoundsException;
		// callers treat null as no usable cache.
		return null;
	}

	@Override
	public void write(ListContent<ArtistData> content) {

		ArrayList<ArtistData> data = content.data;

		try {
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			
			Element root = doc.createElement("list");
			// num is the size of data, which ArtistList sets to every item loaded so far, not only
			// the newest page.
			root.setAttribute("num", String.valueOf(data.size()));
			root.setAttribute("hasmore", String.valueOf(content.hasMore));
			root.setAttribute("area", String.valueOf(content.area));
			root.setAttribute("baseurl", content.baseURL);
			root.setAttribute("page", "" + content.page);
			doc.appendChild(root);
			
			for (int i = 0; i < data.size(); i++) {
				ArtistData artist = data.get(i);
				Element element = doc.createElement("artist");
				element.setAttribute("id", artist.id);
				element.setAttribute("name", artist.name);
				element.setAttribute("work", artist.work);
				// The boolean is stored as "1" or "0".
				element.setAttribute("isnew", artist.isNew?"1":"0");
				element.setAttribute("pic", artist.pic);
				element.setAttribute("sale", "" + artist.sale);
				
				root.appendChild(element);
			}
			
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();

			transformer.setOutputProperty("encoding", "utf-8");
			transformer.setOutputProperty("indent", "yes");
			transformer.setOutputProperty("standalone", "yes");
			transformer.setOutputProperty("method", "xml");

			DOMSource source = new DOMSource(doc.getDocumentElement());
			FileOutputStream outStream = new FileOutputStream(new File(
					cacheDir + fileName));

			// The inner finally closes the file even when the transform fails, before the outer
			// catches log the error.
			try {
				transformer.transform(source, new StreamResult(outStream));
			} finally {
				outStream.close();
			}
		} catch (DOMException e) {
			e.printStackTrace();
			Logger.error(e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Logger.error(e);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			Logger.error(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.error(e);
		} catch (TransformerException e) {
			e.printStackTrace();
			Logger.error(e);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
		}

	}

}
