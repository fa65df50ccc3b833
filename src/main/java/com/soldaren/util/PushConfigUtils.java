/*
 * Turns a push message delivered as an XML string into a launch of RingToneMelnodexActivity.
 * parseXml builds a DOM with entity expansion off and DOCTYPE declarations rejected where the
 * parser supports that. parseMsg then reads the first msg element's action, para and title
 * attributes and, for a fixed set of actions, starts the activity with them as extras. The Context
 * given to the constructor is the one used to start the activity.
 */
package com.soldaren.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.soldaren.ringtone.activity.RingToneMelnodexActivity;

import app.log.Logger;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PushConfigUtils {
    private static final String TAG = "PushConfigUtils";
    /**
     * Used to start the activity. Because the intent carries FLAG_ACTIVITY_NEW_TASK, this can be a
     * non-activity context.
     */
    private Context context;
    public PushConfigUtils(Context context) {
        this.context = context;
    }

    public static PushConfigUtils create(Context context) {
        return new PushConfigUtils(context);
    }

    private void parseMsg(Element root) {
        Logger.debug(TAG, "==========parseMsg ");
        // Searches all descendants of root, so only the first msg element in document order is
        // handled and any others are ignored.
        NodeList msgList = root.getElementsByTagName("msg");
        Node msgNode = null;
        if (msgList != null && msgList.getLength() > 0) {
            msgNode = msgList.item(0);
        } else {
            return;
        }

        Logger.debug(TAG, "push task 3");

        // 解析msg数据
        NamedNodeMap msgAttrs = msgNode.getAttributes();
        String action = AppUtils.getAttributeValue(msgAttrs, "action");
        // Only these six actions, compared case-insensitively, start the activity; any other value
        // is just logged.
        if (action.equalsIgnoreCase("search") ||
                action.equalsIgnoreCase("music_album") ||
                action.equalsIgnoreCase("play") ||
                action.equalsIgnoreCase("update") ||
                action.equalsIgnoreCase("ad")||
                action.equalsIgnoreCase("webview")) {

            Logger.debug(TAG, "push task, action = " + action);
            String para = AppUtils.getAttributeValue(msgAttrs, "para");
            String title = AppUtils.getAttributeValue(msgAttrs, "title");

            Intent toMelnodex = new Intent(context, RingToneMelnodexActivity.class);
            // NEW_TASK allows launching from outside an activity, while CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance of the activity instead of stacking a new one.
            toMelnodex.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            toMelnodex.putExtra("action", action);

            // para and title are added only when non-empty, so the receiving activity must handle
            // their absence.
            if (para !=null && para.length() > 0) {
                toMelnodex.putExtra("para", para);
            }

            if(!TextUtils.isEmpty(title)){
                toMelnodex.putExtra("title",title);
            }

            context.startActivity(toMelnodex);
        } else {
            Logger.warn(TAG, "push task, not support action = " + action);

        }
    }

    public void parseXml(String xml) {
        DocumentBuilder docBuilder = null;
        Document doc = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止DOCTYPE声明，防止外部实体注入
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时忽略
            }
            factory.setExpandEntityReferences(false);
            docBuilder = factory.newDocumentBuilder();
            StringReader sr = new StringReader(xml);
            InputSource is = new InputSource(sr);
            doc = docBuilder.parse(is);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Any parse or configuration error leaves doc null, and the message is dropped with
        // nothing more than a printed stack trace.
        if (doc == null) {
            return;
        }

        Element root = doc.getDocumentElement();
        if(root == null) {
            Logger.debug(TAG, "push task failed to parse XML message!");
            return;
        }

        Logger.debug(TAG, "push task 2");
        parseMsg(root);
    }
}
