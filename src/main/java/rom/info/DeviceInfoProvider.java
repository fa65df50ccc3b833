package rom.info;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevik.accessibility.utils.SystemInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.accessibility.rom.bean.FeatureList;
import app.core.accessibility.rom.bean.RomInfo;
import app.core.accessibility.rom.bean.RomItem;

public class DeviceInfoProvider {
    // ROM ID (未知)
    public static final int UNKNOWN_ROM_ID = 902;
    
    // 缓存
    private int cachedRomId = -1;
    private byte romVersion = 0;
    private int romId = UNKNOWN_ROM_ID;
    
    // 上下文
    private Context context;
    private RomInfoParser parser;
    
    private Map<String, String> buildProps = new HashMap<>();
    
    // 单例
    private static DeviceInfoProvider instance;
    
    // 标签
    private static final String TAG = "RomInfoManager";
    
    // 规则键
    private static final String KEY_PREFIX = "";
    private static final String SDK_INT_KEY = "SDK_INT";
    private static final String OP_INDEX_OF = "";
    
    // 系统属性键
    private static final String RELEASE_KEY = "RELEASE";
    private static final String BRAND_KEY = "BRAND";
    private static final String DEVICE_KEY = "DEVICE";
    private static final String DISPLAY_KEY = "DISPLAY";
    private static final String MANUFACTURER_KEY = "MANUFACTURER";
    private static final String PRODUCT_KEY = "PRODUCT";
    private static final String APP_VERSION_KEY = "app_version";

    private static final String OP_EQUAL = "equal";
    private static final String OP_GREATER = "greater";
    private static final String OP_LESS_EQUAL = "";
    private static final String OP_LESS = "less";
    private static final String OP_GREATER_EQUAL = "";
    private static final String OP_NOT_EQUAL = "";
    private static final String OP_CONTAIN = "contain";
    private static final String OP_NOT_CONTAIN = "";
    private static final String OP_LAST_INDEX = "";
    
    private DeviceInfoProvider(Context context) {
        this.context = context;
        this.parser = RomInfoParser.getInstance(context);
    }
    
    public static DeviceInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfoProvider.class) {
                if (instance == null) {
                    instance = new DeviceInfoProvider(context);
                }
            }
        }
        return instance;
    }
    
    public static String resolveKey(String key) {
        if (key != null && key.startsWith(KEY_PREFIX)) {
            return SystemInfoUtil.getSystemPropertyOrDefault(key, "");
        }
        return "";
    }
    
    public int detectRomId() {
        try {
            RomInfo info = parser.getRomInfo();
            int romId;
            if (info == null) {
                romId = UNKNOWN_ROM_ID;
            } else {
                
                romVersion = (byte)info.getVersion();
                
                for (RomItem item : info.getRomItems().values()) {
                    if (item != null) {
                        FeatureList featureList = item.getFeatureList();

                        Log.d(TAG, "" + item.getId() + " featureList - " + featureList);

                        if (featureList != null) {
                            List<FeatureList.FeatureItem> items = featureList.getItems();

                            if (items != null) {
                                boolean matched = true;

                                if (item.getId() == 937) {
                                    Log.d(TAG, "");
                                }

                                for (FeatureList.FeatureItem featureItem : items) {

                                    if (!checkFeature(featureItem)) {
                                        matched = false;
                                        break;
                                    }
                                }

                                if (matched) {
                                    return item.getId();
                                }
                            }
                        }
                    }
                }
                return UNKNOWN_ROM_ID;
            }
            return romId;
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        return UNKNOWN_ROM_ID;
    }
    
    public int getRomId(boolean forceRefresh) {
        if (cachedRomId != -1) {
            romId = cachedRomId;
            return cachedRomId;
        }
        if (romId == UNKNOWN_ROM_ID || romVersion == 0) {
            romId = detectRomId();
        }
        return romId;
    }
    
    private boolean checkFeature(FeatureList.FeatureItem item) {
        if (item == null) {
            return false;
        }
        
        String key = item.getKey();
        
        if (key.startsWith(KEY_PREFIX)) {
            String resolvedKey = resolveKey(key);
            return matchString(item.getValue(), resolvedKey, item.getCondition());
        } else if (key.equals(SDK_INT_KEY)) {
            try {
                int sdkVersion = Integer.parseInt(item.getValue());
                return checkSdkInt(sdkVersion, item.getCondition());
            } catch (Exception e) {
                return false;
            }
        } else if (TextUtils.equals(APP_VERSION_KEY, item.getKey())) {
            int verCode = SystemInfoUtil.getVersionCode(context);
            try {
                int parInt = Integer.parseInt(item.getValue());
                Log.d(TAG, "featureItem: curVersion -- " + verCode + " parVersion -- " + parInt + " remoteVersion -- " + item.getValue());
                return matchVersion(parInt, verCode, item);
            } catch (Exception e) {
                return false;
            }
        } else {
            try {
                String buildProp = getBuildProp(item.getKey());
                return matchString(item.getValue(), buildProp, item.getCondition());
            } catch (Exception e) {
                return false;
            }
        }
    }

    private boolean matchVersion(int parInt, int verCode, FeatureList.FeatureItem featureItem) {
        if (featureItem == null) {
            return false;
        }
        String condition = featureItem.getCondition();
        if (TextUtils.isEmpty(condition)) {
            return false;
        }
        boolean match = false;
        if (condition.equals(OP_GREATER)) {
            match = verCode > parInt;
        } else if (condition.equals(OP_EQUAL)) {
            match = verCode == parInt;
        } else if (condition.equals(OP_LESS)) {
            match = verCode < parInt;
        } else if (condition.equals(OP_LESS_EQUAL)) {
            match = verCode <= parInt;
        } else if (condition.equals(OP_GREATER_EQUAL)) {
            match = verCode >= parInt;
        }
        return match;
    }
    
    private boolean checkSdkInt(int value, String condition) {
        if (TextUtils.isEmpty(condition)) {
            return false;
        }
        boolean result = false;
        int sdkInt = Build.VERSION.SDK_INT;
        if (condition.equals(OP_NOT_EQUAL)) {
            result = value != sdkInt;
        } else if (condition.equals(OP_EQUAL)) {
            result = value == sdkInt;
        } else if (condition.equals(OP_GREATER_EQUAL)) {
            result = sdkInt >= value;
        } else if (condition.equals(OP_GREATER)) {
            result = sdkInt > value;
        } else if (condition.equals(OP_LESS_EQUAL)) {
            result = sdkInt <= value;
        } else if (condition.equals(OP_LESS)) {
            result = sdkInt < value;
        }
        return result;
    }
    
    private boolean matchString(String expected, String actual, String condition) {
        if (!TextUtils.isEmpty(expected) && !TextUtils.isEmpty(actual) && !TextUtils.isEmpty(condition)) {
            String expectedLower = expected.toLowerCase();
            actual = actual.toLowerCase();
            if (condition.equalsIgnoreCase(OP_CONTAIN)) {
                return actual.contains(expectedLower);
            } else if (condition.equalsIgnoreCase(OP_EQUAL)) {
                return actual.equals(expectedLower);
            } else if (condition.equalsIgnoreCase(OP_INDEX_OF)) {
                return actual.indexOf(expectedLower) >= 0;
            } else if (condition.equalsIgnoreCase(OP_NOT_CONTAIN)) {
                return actual.indexOf(expectedLower) < 0;
            } else if (condition.equalsIgnoreCase(OP_LAST_INDEX)) {
                return actual.lastIndexOf(expectedLower) >= 0;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    private String getBuildProp(String key) {
        if (buildProps.isEmpty()) {
            loadBuildProps();
        }
        String value = buildProps.get(key);
        return value == null ? "" : value;
    }
    
    private void loadBuildProps() {
        String sdkInt = "";
        try {
            int sdkInt1 = Build.VERSION.SDK_INT;
            sdkInt = String.valueOf(sdkInt1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        buildProps.put(SDK_INT_KEY, sdkInt);
        buildProps.put(BRAND_KEY, Build.BRAND);
        buildProps.put(DEVICE_KEY, Build.DEVICE);
        buildProps.put(DISPLAY_KEY, Build.DISPLAY);
        buildProps.put(KEY_PREFIX, Build.ID);
        buildProps.put(MANUFACTURER_KEY, Build.MANUFACTURER);
        buildProps.put(RELEASE_KEY, Build.VERSION.RELEASE);
        buildProps.put(PRODUCT_KEY, Build.PRODUCT);
    }
}
