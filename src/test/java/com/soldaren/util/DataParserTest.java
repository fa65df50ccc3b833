package com.soldaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.RingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** A ring list XML as the server sends it is read into RingData, with the list's paging flags. */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

	private static ListContent<RingData> parse(String xml) throws Exception {
		return DataParser.parseRingListStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void ringListWithHasMoreAndTwoRings() throws Exception {
		ListContent<RingData> list = parse("<list hasmore=\"true\" page=\"0\" sig=\"v1\">"
				+ "<ring rid=\"1001\" name=\"Morning\" artist=\"Band\" duration=\"28\" mp3url=\"/m/1001.mp3\" mp3br=\"128000\"/>"
				+ "<ring rid=\"2001\" name=\"Clip\" artist=\"u1\" uid=\"u1\" video_url=\"/v/2001.mp4\" aspect=\"1.5\"/>"
				+ "</list>");

		assertTrue(list.hasMore);
		assertEquals("v1", list.sig);
		assertEquals(2, list.data.size());
		RingData first = list.data.get(0);
		assertEquals("1001", first.rid);
		assertEquals("Morning", first.name);
		assertEquals(28, first.duration);
		assertEquals(128000, first.getMp3Bitrate());
		// an absent aspect takes the default, a present one is read
		assertEquals(1.778, first.aspect, 0.0001);
		RingData second = list.data.get(1);
		assertEquals("2001", second.rid);
		assertEquals("/v/2001.mp4", second.vurl);
		assertEquals(1.5, second.aspect, 0.0001);
		// attributes a ring lacks read as empty
		assertEquals("", second.cid);
	}

	@Test
	public void onlyTopLevelRingsAndVideosAreRead() throws Exception {
		ListContent<RingData> list = parse("<list hasmore=\"false\">"
				+ "<ring rid=\"1001\" name=\"Morning\"><tag name=\"pop\"/></ring>"
				+ "<video rid=\"2001\" name=\"Clip\"/>"
				+ "</list>");

		assertEquals(2, list.data.size());
		assertEquals("1001", list.data.get(0).rid);
		assertEquals("2001", list.data.get(1).rid);
	}

	@Test
	public void notXmlGivesNoList() throws Exception {
		assertNull(parse("no change"));
	}
}
