/*
 * Result types for the carrier queries: BaseResult holds a code and a message and decides success,
 * and most other classes extend it with the payload of one kind of reply. ConfirmResult,
 * CuccResult and ResultPair nest further BaseResults and answer questions by checking each nested
 * result's presence, type or success before reading its fields. CuccResult also consults switches
 * read through OnlineConfigAgent with the app context. Plain payload classes such as RingItem,
 * OrderItem and CailingItem give their strings empty defaults.
 */
package com.soldaren.util.cailing;

import android.text.TextUtils;

import com.soldaren.base.bean.RingData;
import com.soldaren.ringtone.RingDDApp;
import com.umeng.onlineconfig.OnlineConfigAgent;
import app.log.Logger;

import java.util.List;

public class CailingResponse {
    private static final String TAG = "RequestResult";
    
    public static class Account {
        public String userId;
        public String token;
    }
    
    /**
     * Code and message default to empty strings, so isSuccess can run on a freshly built result
     * and reports false for it.
     */
    public static class BaseResult {
        public String code = "";
        public String msg = "";
        
        public BaseResult() {
        }
        
        public BaseResult(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
        
        public String getCode() {
            return code;
        }
        
        public String getMsg() {
            return msg;
        }
        
        /**
         * Three codes count as success: "0000", "000000" and "0". ResultDispatcher.handleResult
         * applies the same three when routing a result.
         */
        public boolean isSuccess() {
            return code.equals("0000") || code.equals("000000") || code.equals("0");
        }
        
        public void setCode(String code) {
            this.code = code;
        }
        
        public void setMsg(String msg) {
            this.msg = msg;
        }
        
        @Override
        public String toString() {
            return "code:" + code + ", msg:" + msg;
        }
    }
    
    public static class BooleanResult extends BaseResult {
        public boolean flag;
    }
    
    public static class CailingInfoResult extends BaseResult {
        public String artist;
        public String cid;
        public String name;
    }
    
    /**
     * CailingManager takes the item whose code is "0" and uses its value as the default Unicom
     * tone id.
     */
    public static class CailingItem {
        public String code = "";
        public String desc = "";
        public String id = "";
        public String name = "";
        public String value = "";
    }
    
    public static class CailingItemsResult extends BaseResult {
        public int count;
        public CailingItem[] items;
    }
    
    /**
     * code2 is a separate field beside the inherited code; only the inherited code drives
     * isSuccess.
     */
    public static class CodeResult extends BaseResult {
        public String code2;
    }
    
    public static class ConfirmResult extends BaseResult {
        public BaseResult primary;
        public BaseResult secondary;
        public BaseResult tertiary;
        
        /**
         * Stricter than isSuccess: only a primary code of exactly "0000" counts, so "0" or
         * "000000" there gives false, as does a null primary.
         */
        public boolean isOk() {
            boolean bool = false;
            if (primary != null) {
                bool = primary.getCode().equals("0000");
            }
            return bool;
        }
    
        /**
         * Reads enabled only when the tertiary result is a SwitchResult; null or any other type
         * gives false, and the nested code is not checked.
         */
        public boolean hasFlagE() {
            boolean bool = false;
            if ((tertiary instanceof SwitchResult)) {
                bool = ((SwitchResult)tertiary).enabled;
            }
            return bool;
        }
    
        /**
         * Same rule as hasFlagE, applied to the secondary result.
         */
        public boolean hasFlagD() {
            boolean bool = false;
            if ((secondary instanceof SwitchResult)) {
                bool = ((SwitchResult)secondary).enabled;
            }
            return bool;
        }
    }
    
    /**
     * Each query method checks that its nested result is non-null, successful and of the expected
     * subclass before reading it, and otherwise falls back to an empty string or false.
     */
    public static class CuccResult extends BaseResult {
        public BaseResult freeStatus;
        public BaseResult vipFlag;
        public BaseResult fourGInfo;
        public BaseResult provinceInfo;
    
        public String get4GCode() {
            String ret = "";
            if (fourGInfo != null && fourGInfo.isSuccess() && (fourGInfo instanceof FourGResult)) {
                FourGResult result = (FourGResult)fourGInfo;
                ret = result.value;
            }
            return ret;
        }
    
        public String getProvinceCode() {
            String ret = "";
            if (provinceInfo != null && provinceInfo.isSuccess() && (provinceInfo instanceof ProvinceResult)) {
                ProvinceResult result = (ProvinceResult)provinceInfo;
                ret = result.provinceId;
            }
            return ret;
        }
    
        /**
         * True only for a FourGResult whose value is "4"; for example, value "3" gives false. The
         * outcome is logged either way.
         */
        public boolean is4G() {
            boolean ret = false;
            if (fourGInfo != null && fourGInfo.isSuccess() && (fourGInfo instanceof FourGResult)) {
                FourGResult result = (FourGResult)fourGInfo;
                Logger.log(TAG, "is4G, return:" + result.value.equals("4"));
                ret = result.value.equals("4");
            } else {
                Logger.log(TAG, "is4G, return:false");
            }
            return ret;
        }
    
        /**
         * The remote switch turns this off only when it reads exactly "false"; any other value,
         * including an empty one, leaves the result of is4G unchanged.
         */
        public boolean isFourGCailingOpen() {
            String switchVal = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getContext(), "cucc_all_4g_open");
            return is4G() && !switchVal.equals("false");
        }
    
        /**
         * Available only when the free status is a successful FreeResult whose freeCode is one of
         * the accepted codes.
         */
        public boolean isCailingAvailable() {
            boolean ret = false;
            if (freeStatus != null && freeStatus.isSuccess() && (freeStatus instanceof FreeResult)) {
                FreeResult result = (FreeResult)freeStatus;
                ret = result.isFreeCode();
            }
            return ret;
        }
    
        /**
         * There are two routes to qualify. The first is a 4G line while the free switch is not
         * "false". Failing that, a successful province result qualifies if its id occurs within
         * the configured id string; for example, provinceId "31" matches the list "11,31". The
         * province route is tried only when the 4G route fails.
         */
        public boolean isFreeCailingQualified() {
            boolean isQualified = false;
            String switchVal = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getContext(), "cu_4g_cailing_free_switch");
            if (is4G() && !switchVal.equals("false")) {
                isQualified = true;
                Logger.log(TAG, "isFreeCailingQualified, return true");
            } else if (provinceInfo != null && provinceInfo.isSuccess() && (provinceInfo instanceof ProvinceResult)) {
                ProvinceResult result = (ProvinceResult)provinceInfo;
                String ids = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getContext(), "cu_3g_cailing_free");
                if (!TextUtils.isEmpty(ids) && ids.contains(result.provinceId)) {
                    isQualified = true;
                    Logger.log(TAG, "isFreeCailingQualified, return true 2, provinceId:" + result.provinceId + ", ids:" + ids);
                } else {
                    Logger.log(TAG, "isFreeCailingQualified, return false");
                }
            } else {
                Logger.log(TAG, "isFreeCailingQualified, return false 2");
            }
            return isQualified;
        }
    
        /**
         * Reads flag only from a successful BooleanResult; a null, failed or differently typed
         * vipFlag gives false.
         */
        public boolean isFreeFlagSet() {
            boolean ret = false;
            if (vipFlag != null && vipFlag.isSuccess() && (vipFlag instanceof BooleanResult)) {
                BooleanResult result = (BooleanResult)vipFlag;
                ret = result.flag;
            }
            return ret;
        }
    }
    
    public static class DetailResult extends BaseResult {
        public String album;
        public String artist;
        public String picUrl;
        public String ringName;
    }
    
    public static class DetailWrapperResult extends BaseResult {
        public RingDetailInfo detail;
        public String tip;
    }
    
    public static class FourGResult extends BaseResult {
        public String value;
    }
    
    public static class FreeResult extends BaseResult {
        /**
         * Starts at "-1", which is not among "0", "2" and "4", so a FreeResult whose code was
         * never filled in reports not free.
         */
        public String freeCode = "-1";
    
        public boolean isFreeCode() {
            return freeCode.equals("0") || freeCode.equals("2") || freeCode.equals("4");
        }
    }
    
    public static class IdResult extends BaseResult {
        public String id;
    
        public String getId() {
            return id;
        }
    }
    
    public static class ItemResult extends BaseResult {
        public CailingResponse.RingItem item;
        public String text = "";
    
        public String getText() {
            return text;
        }
    
        public CailingResponse.RingItem getItem() {
            return item;
        }
    }
    
    public static class KeyResult extends BaseResult {
        public String key;
    }
    
    public static class MultiDetailResult extends BaseResult {
        public CailingInfo first;
        public String firstName;
        public String firstUrl;
        public CailingInfo second;
        /**
         * detail is typed as the memberless CailingConstants, so it carries no data of its own.
         */
        public CailingConstants detail;
    }
    
    public static class ResultPair extends BaseResult {
        public BaseResult first;
        public BaseResult second;
        
        /**
         * Present means non-null and successful, so a failed first result counts as absent;
         * hasSecond applies the same rule to second.
         */
        public boolean hasFirst() {
            boolean bool = false;
            if ((first != null) && (first.isSuccess())) {
                bool = true;
            }
            return bool;
        }
        
        public boolean hasSecond() {
            boolean bool = false;
            if ((second != null) && (second.isSuccess())) {
                bool = true;
            }
            return bool;
        }
    }
    
    public static class OrderIdResult extends BaseResult {
        public String orderId;

        public String getOrderId() {
            return orderId;
        }
    }

    // 联通订购二次确认：订单号和确认页地址
    public static class SecondConfirmResult extends BaseResult {
        public String orderId;
        public String url;
    }
    
    /**
     * CailingManager matches id against the default tone id and copies name and price from the
     * matching order item.
     */
    public static class OrderItem {
        public String code = "";
        public String desc = "";
        public String id = "";
        public String name = "";
        public String period = "";
        public String price = "";
        public String status = "";
        public String url = "";
    }
    
    public static class OrderItemsResult extends BaseResult {
        public int count;
        public OrderItem[] items;
    }
    
    public static class ProductInfo {
        public String id;
        public String name;
        public String period;
        public String price;
        public String url;
    }
    
    public static class ProgressResult extends BaseResult {
        public String extra = "";
        public String message = "";
        public int progress;
    
        public String getExtra() {
            return extra;
        }
    
        public int getProgress() {
            return progress;
        }

        public String getMessage() {
            return message;
        }
    }
    
    public static class ProvinceResult extends BaseResult {
        public String provinceId;
        public String provinceName;
    }
    
    public static class RingDataResult extends BaseResult {
        public RingData ringData;
    
        public RingData getRingData() {
            return ringData;
        }
    }
    
    public static class RingDetail {
        public String album;
        public String artist;
        public String duration;
        public String name;
        public String picUrl;
        public String ringId;
        public String tag;
        public String url;
    }
    
    public static class RingDetailInfo {
        public String album;
        public String artist;
        public String name;
        public String ringId;
        public String tag;
        public String url;
    }
    
    public static class RingDetailResult extends BaseResult {
        public RingDetail detail;
    }
    
    public static class RingInfoResult extends BaseResult {
        public String name;
        public String ringId;
    }
    
    /**
     * Every string starts empty, so the getters return "" rather than null unless a field has been
     * reassigned.
     */
    public static class RingItem {
        public String album = "";
        public String artist = "";
        public String cid = "";
        public String extra = "";
        public String name = "";
        public String price = "";
        public String ringId = "";
        public String tag = "";
        public String type = "";
        public String url = "";

        public String getUrl() {
            return url;
        }

        public String getArtist() {
            return artist;
        }

        public String getRingId() {
            return ringId;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
    
    public static class RingMeta {
        public String extra = "";
        public String id = "";
        public String name = "";
    }
    
    public static class RingResult extends BaseResult {
        public String ring = "";

        public String getRing() {
            return ring;
        }
    }
    
    public static class SongResult extends BaseResult {
        public String song = "";

        public String getSong() {
            return song;
        }
    }
    
    /**
     * items may be null; CailingManager checks for a null or empty list before reading entries
     * from it.
     */
    public static class RingListResult extends BaseResult {
        public List<RingItem> items;
    
        public List<RingItem> getItems() {
            return items;
        }
    }
    
    public static class StatusResult extends BaseResult {
        public String state;
        public String message;
        // 移动用户状态：包月会员和彩铃功能各一个，state 为 "1" 表示已开通
        public StatusResult vipStatus;
        public StatusResult cailingStatus;

        /**
         * Compares from the literal side, so a null state gives false instead of throwing.
         */
        public boolean isOpen() {
            return "1".equals(state);
        }
    }
    
    public static class SubscribeResult extends BaseResult {
        public Account account;
        public String orderId;
        public String time;
    }
    
    public static class SwitchResult extends BaseResult {
        public boolean enabled;
        public String name;
    }
    
    public static class TextResult extends BaseResult {
        public String text = "";

        public String getText() {
            return text;
        }
    }
}
