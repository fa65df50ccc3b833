/*
 * Keeps a paged wallpaper list in an XML file at cacheDir + fileName and reads it back. write
 * merges each incoming page into the in-memory cachedResult: page 0 replaces the list and later
 * pages append to it. It then rewrites the whole file as a "list" element with one "img" child per
 * item. read loads the file text, parses it with the loader from
 * WallpaperLoaderFactory.createLocalWallpaperLoader, and stores the result as cachedResult, so
 * later writes append to what was read. Errors are printed and swallowed, and read returns null on
 * any failure.
 */
package com.soldaren.wallpaper.parser;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.PageResult;
import com.soldaren.util.CacheBase;
import com.soldaren.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.log.Logger;

public class WallpaperListCache extends CacheBase<PageResult<List<WallpaperData>>> {
    /**
     * Accumulated result shared by read and write; write changes its data list in place rather
     * than copying it.
     */
    private PageResult<List<WallpaperData>> cachedResult;

    /**
     * Attributes whose value StringUtils.isEmpty rejects are left out, so missing strings produce
     * no attribute; String.valueOf of a number is never empty, so numeric and boolean attributes
     * are always written.
     */
    private void setAttributeIfNotEmpty(Element element, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            element.setAttribute(key, value);
        }
    }

    public boolean cacheFileExists() {
        String cacheFile = cacheDir + fileName;
        return new File(cacheFile).exists();
    }

    @Override
    public PageResult<List<WallpaperData>> read() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileInputStream inStream = null;

        try {
            // If there is no cache file this throws FileNotFoundException, which is caught below
            // so read returns null.
            inStream = new FileInputStream(cacheDir + fileName);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            ResponseParser<PageResult<List<WallpaperData>>> parser = WallpaperLoaderFactory.createLocalWallpaperLoader();
            // Storing the parsed result here means a following write with a page above 0 appends
            // to the cached list instead of starting a new one.
            cachedResult = parser.parse(byteArrayOutputStream.toString());

            return cachedResult;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an exception was caught above.
        return null;
    }

    @Override
    public void write(PageResult<List<WallpaperData>> pageResult) {
        try {
            // The first write adopts the caller's object itself, so that PageResult and its list
            // become the cache's and are changed by later writes.
            if (cachedResult == null) {
                cachedResult = pageResult;
            } else {
                // Page 0 starts over: with 40 cached items, writing page 2 with 20 items gives 60
                // items and page 2, but writing page 0 with 20 items leaves only those 20.
                if (pageResult.getPage() == 0) {
                    cachedResult.getData().clear();
                }

                cachedResult.getData().addAll(pageResult.getData());
                cachedResult.setPage(pageResult.getPage());
                cachedResult.setHasMore(pageResult.isHasMore());
            }

            // If the data list is not an ArrayList, this cast throws; the general catch below
            // handles it and nothing is written.
            ArrayList<WallpaperData> wallpaperList = (ArrayList<WallpaperData>) cachedResult.getData();

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            Element rootElement = doc.createElement("list");
            setAttributeIfNotEmpty(rootElement, "hasmore", String.valueOf(cachedResult.isHasMore()));
            setAttributeIfNotEmpty(rootElement, "baseurl", cachedResult.getBaseUrl());
            setAttributeIfNotEmpty(rootElement, "page", "" + cachedResult.getPage());
            doc.appendChild(rootElement);

            for (int i = 0; i < wallpaperList.size(); i++) {
                WallpaperData wallpaperData = wallpaperList.get(i);
                Element img = doc.createElement("img");
                setAttributeIfNotEmpty(img, "name", wallpaperData.getName());
                setAttributeIfNotEmpty(img, "thumblink", wallpaperData.getThumbLink());

                // 忽略sharelink
                setAttributeIfNotEmpty(img, "link", wallpaperData.getLink());
                setAttributeIfNotEmpty(img, "sharenum", String.valueOf(wallpaperData.getShareNum()));
                setAttributeIfNotEmpty(img, "upnum", String.valueOf(wallpaperData.getUpNum()));
                setAttributeIfNotEmpty(img, "dissnum", String.valueOf(wallpaperData.getDissNum()));
                setAttributeIfNotEmpty(img, "commentnum", String.valueOf(wallpaperData.getCommentNum()));
                setAttributeIfNotEmpty(img, "downnum", String.valueOf(wallpaperData.getDownNum()));
                setAttributeIfNotEmpty(img, "id", String.valueOf(wallpaperData.getId()));
                // 忽略baseurl
                setAttributeIfNotEmpty(img, "author", wallpaperData.getAuthor());
                setAttributeIfNotEmpty(img, "uploader", wallpaperData.getUploader());
                setAttributeIfNotEmpty(img, "date", wallpaperData.getDate());

                setAttributeIfNotEmpty(img, "uname", wallpaperData.getUname());
                setAttributeIfNotEmpty(img, "upic", wallpaperData.getUpic());
                setAttributeIfNotEmpty(img, "suid", String.valueOf(wallpaperData.getSuid()));
                setAttributeIfNotEmpty(img, "original", String.valueOf(wallpaperData.isOriginal()));
                setAttributeIfNotEmpty(img, "watermark_url", wallpaperData.getWaterMarkUrl());
                rootElement.appendChild(img);
            }

            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");

            // Only the root element is transformed; the declaration comes from the output
            // properties set above.
            Source source = new DOMSource(doc.getDocumentElement());
            // FileOutputStream truncates the existing file, so every write stores the full
            // accumulated list, not just the new page.
            OutputStream out = new FileOutputStream(new File(cacheDir
                    + fileName));
            try {
                Result result = new StreamResult(out);
                transformer.transform(source, result);
            } finally {
                // Closing in finally releases the file even when transform throws.
                out.close();
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            Logger.error(e);
        } catch (TransformerException e) {
            e.printStackTrace();
            Logger.error(e);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
    }
}
