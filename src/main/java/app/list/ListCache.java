/*
 * Stores one list's items in a file under cacheDir, in the JSON shape that
 * DataParser.parseMessageList reads, so read returns a ListContent built from what write saved.
 */
package app.list;

import com.google.gson.Gson;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.MessageData;
import com.soldaren.util.CacheBase;
import com.soldaren.util.DataParser;
import com.soldaren.util.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 管理ListContent文件cache.
 */
public class ListCache extends CacheBase<ListContent<MessageData>> {
	public ListCache(String cacheFileName) {
		super(cacheFileName);
	}

	@Override
	public ListContent<MessageData> read() {
		// Returns null when the file is missing or parsing hits an index error; fetchList treats
		// null as a cache miss.
		try {
			FileInputStream stream = new FileInputStream(cacheDir + fileName);
			ListContent<MessageData> content = DataParser.parseMessageList(stream);
			return content;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
		return null;
	}

	@Override
	public void write(ListContent<MessageData> content) {
		// A null or empty list leaves the existing file as it is. The items are wrapped as
		// {"hasmore":1 or 0,"list":[...]} so read can parse them with the same parser as server
		// replies; write errors are only printed.
		if (content.data != null && content.data.size() > 0) {
			Gson gson = new Gson();
			try {
				String data = gson.toJson(content.data);
				String jsonContent = "{\"hasmore\":" + (content.hasMore ? "1" : "0") + ",\"list\":" + data + "}";

				FileUtils.writeTextFile(cacheDir + fileName, jsonContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
