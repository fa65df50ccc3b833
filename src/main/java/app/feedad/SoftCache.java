/*
 * Reads and writes a list of MelnodexSoftData as an XML file under CacheBase.cacheDir, using the
 * file name given to the constructor. write builds a root element with one software element per
 * entry, carrying name, pic and url attributes and the intro as text. read passes the file to
 * FamilyData.parseSoftList, which expects that same layout.
 */
package app.feedad;

import android.util.Xml;

import com.soldaren.base.bean.MelnodexSoftData;
import com.soldaren.util.CacheBase;
import com.soldaren.util.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

class SoftCache extends CacheBase<ArrayList<MelnodexSoftData>> {
    SoftCache() {
        super();
    }

    SoftCache(String filename) {
        super(filename);
    }

    /**
     * Returns null when the file is missing; parseSoftList also returns null for content it can't
     * parse.
     */
    @Override
    public ArrayList<MelnodexSoftData> read() {
        try {
            return FamilyData.parseSoftList(new FileInputStream(CacheBase.cacheDir + fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void write(ArrayList<MelnodexSoftData> softList) {
        // A null list writes nothing and leaves any existing file as it is, while an empty list
        // writes a root with no children.
        if(softList == null) {
            return;
        }

        XmlSerializer serializer = Xml.newSerializer();
        // The whole document is built in memory first, so a serializer error leaves the file on
        // disk unchanged.
        StringWriter writer = new StringWriter();//写到内存区域

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "root");
            for (int i = 0; i < softList.size(); ++i) {
                MelnodexSoftData soft = softList.get(i);
                serializer.startTag("", "software");
                serializer.attribute("", "name", soft.mSoftName);
                serializer.attribute("", "pic", soft.mPicURL);
                serializer.attribute("", "url", soft.mSoftURL);
                serializer.text(soft.mSoftIntro);
                serializer.endTag("", "software");
            }
            serializer.endTag("", "root");
            serializer.endDocument();
            FileUtils.writeTextFile(CacheBase.cacheDir + fileName, writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
