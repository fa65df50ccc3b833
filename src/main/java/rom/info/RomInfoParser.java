package rom.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.JsonReader;
import android.util.Log;

import com.soldaren.util.AppUtils;
import com.dalvevik.accessibility.utils.SdkUtils;

import java.util.LinkedHashMap;

import app.core.accessibility.rom.bean.FeatureList;
import app.core.accessibility.rom.bean.RomInfo;
import app.core.accessibility.rom.bean.RomItem;

public class RomInfoParser {
    private final String tag = "RomInfoParser";
    
    private Context context;
    private RomInfo info;
    
    private int state = 0;
    
    @SuppressLint("StaticFieldLeak")
    private static RomInfoParser instance;
    
    private RomInfoParser() {
    }
    
    private RomInfoParser(Context context) {
        this.context = context;
    }
    
    public static RomInfoParser getInstance(Context context) {
        if (instance == null) {
            synchronized (RomInfoParser.class) {
                if (instance == null) {
                    instance = new RomInfoParser(context);
                }
            }
        }
        return instance;
    }
    
    public RomInfo getRomInfo() {
        if (info == null) {
            parseRomInfo();
        }
        return info;
    }
    
    public int getState() {
        if (info == null) {
            parseRomInfo();
        }
        return state;
    }
    
    public void ensureLoaded() {
        if (state == 1 || state == 4) {
            return;
        }
        parseRomInfo();
    }
    
    protected int parseRomInfo() {
        if (state == 4 || state == 1) {
            return state;
        }
        
        info = null;
        state = 1;
        
        JsonReader reader = AppUtils.openFileReader(SdkUtils.getPermissionDir(), "cm_cn_permission.json");
        if (reader == null) {
            reader = AppUtils.openAssetReader(context, "icon_rom_support.jpg");
        }
        if (reader == null) {
            state = 2;
            return state;
        }
        
        try {
            reader.beginObject();
            RomInfo romInfo = new RomInfo();
            
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("version".equals(name)) {
                    romInfo.setVersion(reader.nextInt());
                } else if ("rom_items".equals(name)) {
                    reader.beginArray();
                    LinkedHashMap<Integer, RomItem> items = new LinkedHashMap<>();
                    
                    while (reader.hasNext()) {
                        reader.beginObject();
                        RomItem item = new RomItem();
                        
                        while (reader.hasNext()) {
                            String key = reader.nextName();
                            if ("".equals(key)) {
                                item.setId(reader.nextInt());
                            } else if ("".equals(key)) {
                                item.setName(reader.nextString());
                            } else if ("feature_items".equals(key)) {
                                reader.beginArray();
                                FeatureList featureList = new FeatureList();
                                
                                while (reader.hasNext()) {
                                    reader.beginObject();
                                    FeatureList.FeatureItem featureItem = new FeatureList.FeatureItem();
                                    
                                    while (reader.hasNext()) {
                                        String featureKey = reader.nextName();
                                        if ("key".equals(featureKey)) {
                                            featureItem.setKey(reader.nextString());
                                        } else if ("value".equals(featureKey)) {
                                            featureItem.setValue(reader.nextString());
                                        } else if ("condition".equals(featureKey)) {
                                            featureItem.setCondition(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    
                                    featureList.addItem(featureItem);
                                    reader.endObject();
                                }
                                
                                item.setFeatureList(featureList);
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                        
                        items.put(item.getId(), item);
                        reader.endObject();
                    }
                    
                    romInfo.setRomItems(items);
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            
            reader.endObject();
            
            info = romInfo;
            state = 3;
        } catch (Exception e) {
            Log.d(tag, "parseRomInfo: " + e.getMessage());
            state = 2;
        }
        
        return state;
    }
    
    public void release() {
        if (info == null || state == 1) {
            return;
        }
        
        state = 4;
        
        info.getRomItems().clear();
        info = null;
        
        state = 0;
    }
}
