/*
 * Configuration for one ad slot, read from XML attributes: position ID, platform, limit, price and
 * bidding flag. Fields have no setters, so fromAttributes is the only way to fill them. Null
 * attributes, or any exception while reading them, give null.
 */
package app.feedad;

import android.text.TextUtils;

import app.log.Logger;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.PhoneUtils;

import org.w3c.dom.NamedNodeMap;

/**
 * 广告配置
 *
 */

public class AdConfigItem {

    // 广告ID
    private String posId;
    // 广告平台
    private AdPlatform type;
    private int limit;
    private int price;
    // 是否开启竞价
    private boolean bidding;

    /**
     * 解析广告配置
     */
    public static AdConfigItem fromAttributes(NamedNodeMap attributes) {
        if (attributes == null) {
            return null;
        }
        try {
            AdConfigItem configItem = new AdConfigItem();
            configItem.posId = PhoneUtils.getAttrValue(attributes, "posid");
            configItem.type = AdPlatform.fromCode(PhoneUtils.getAttrValue(attributes, "type"));
            // Limit and price pass 0 as the fallback to parseIntOrDefault.
            configItem.limit = NumberUtils.parseIntOrDefault(PhoneUtils.getAttrValue(attributes, "limit"), 0);
            configItem.price = NumberUtils.parseIntOrDefault(PhoneUtils.getAttrValue(attributes, "price"), 0);
            // Bidding is true only when the attribute is exactly "1", so values such as "true"
            // give false.
            configItem.bidding = TextUtils.equals(PhoneUtils.getAttrValue(attributes, "bidding"), "1");

            return configItem;
        } catch (Exception e) {
            // Logs under the literal tag "TAG" rather than a class constant.
            Logger.error("TAG", "e:" + e);
            return null;
        }
    }

    public int getLimit() {
        return limit;
    }

    public String getPosId() {
        return posId;
    }

    public int getPrice() {
        return price;
    }

    public AdPlatform getPlatform() {
        return type;
    }

    public boolean isBidding() {
        return bidding;
    }
}
