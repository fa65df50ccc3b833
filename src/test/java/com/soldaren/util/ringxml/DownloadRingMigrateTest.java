package com.soldaren.util.ringxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.RingData;
import com.soldaren.util.DataParser;
import com.soldaren.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The old download list under the storage root is merged into the current one, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRingMigrateTest {

	private static void write(File file, String... rids) throws Exception {
		file.getParentFile().mkdirs();
		StringBuilder xml = new StringBuilder("<list>");
		for (String rid : rids) {
			xml.append("<ring rid=\"").append(rid).append("\" name=\"n").append(rid).append("\" artist=\"a\"/>");
		}
		xml.append("</list>");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(xml.toString().getBytes("UTF-8"));
		}
	}

	@Test
	public void oldRingsAreAppendedAfterCurrentOnesWithoutDuplicates() throws Exception {
		File legacy = new File(PathUtil.getDir2(PathUtil.STORAGE_ROOT_DIR_ID) + "ringapp/RingShow/download_ring.xml");
		File current = new File(PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + "download_ring_test.xml");
		write(legacy, "1", "2");
		write(current, "2", "3");

		new DownloadRingMigrate().migrate(current.getAbsolutePath());

		ListContent<RingData> merged = DataParser.parseRingListFromPath(current.getAbsolutePath());
		assertEquals(3, merged.data.size());
		assertEquals("2", merged.data.get(0).rid);
		assertEquals("3", merged.data.get(1).rid);
		assertEquals("1", merged.data.get(2).rid);
		assertFalse(legacy.exists());
	}

	@Test
	public void withNoCurrentFileTheOldOneIsMovedIntoPlace() throws Exception {
		File legacy = new File(PathUtil.getDir2(PathUtil.STORAGE_ROOT_DIR_ID) + "ringapp/RingShow/download_ring.xml");
		File current = new File(PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + "download_ring_new.xml");
		current.delete();
		write(legacy, "7");

		new DownloadRingMigrate().migrate(current.getAbsolutePath());

		assertEquals("7", DataParser.parseRingListFromPath(current.getAbsolutePath()).data.get(0).rid);
		assertFalse(legacy.exists());
	}
}
