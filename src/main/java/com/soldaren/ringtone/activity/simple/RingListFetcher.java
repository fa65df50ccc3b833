/*
 * Downloads the ring list over HTTP on a TaskExecutor thread and turns the JSON array into
 * SimpleRing objects with parseRings. It hands the result back by posting to the given Handler, so
 * the callback runs on that handler's thread. The callback receives null when the response code is
 * not 200, when an IOException occurs, or when the body is not a JSON array. A reply whose
 * elements are all non-objects yields an empty list.
 */
package com.soldaren.ringtone.activity.simple;

import android.os.Handler;

import com.soldaren.base.bean.SimpleRing;
import com.soldaren.util.DataCallback;
import com.soldaren.util.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RingListFetcher {
	private static final String RING_LIST_URL = "https://api.ringlist.example/" +
			"ring_enc.php?cmd=getlist&act=getnrings";

	/**
	 * If either the callback or the handler is null, the download still runs but nothing is
	 * delivered.
	 */
	static void fetchRings(Handler loadThreadHandler, DataCallback<List<SimpleRing>> callback) {
		TaskExecutor.execute(() -> {
			ByteArrayOutputStream outputStream = null;
			InputStream inputStream = null;
			List<SimpleRing> rings = null;
			try {
				URL url = new URL(RING_LIST_URL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// Connecting and reading each give up after 30 000 ms, which surfaces as an
				// IOException and a null result.
				int TIMEOUT = 30_000;
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = connection.getInputStream();
					outputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[2048];
					int read;
					// Copies the body in 2048-byte chunks until read returns -1 at the end of the
					// stream.
					while ((read = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
					}
					outputStream.flush();
					// The bytes are decoded with the platform default charset.
					String json = outputStream.toString();
					rings = parseRings(json);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (callback != null && loadThreadHandler != null) {
				// Copied into an effectively final local so the posted lambda can capture it.
				List<SimpleRing> finalRings = rings;
				loadThreadHandler.post(() -> callback.onResult(finalRings));
			}
		});
	}

	/**
	 * Missing fields fall back to the optInt and optString defaults, such as 0 for numbers,
	 * instead of failing, and array elements that are not objects are skipped. Any exception
	 * returns null.
	 */
	private static List<SimpleRing> parseRings(String json) {
		List<SimpleRing> rings = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				if (obj != null) {
					SimpleRing ring = new SimpleRing();
					ring.setId(obj.optInt("rid"));
					ring.setName(obj.optString("name"));
					ring.setAuthor(obj.optString("artist"));
					ring.setPlayCount(obj.optInt("playcount"));
					ring.setUrl(obj.optString("url"));
					ring.setDuration(obj.optInt("duration"));
					rings.add(ring);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return rings;
	}
}
