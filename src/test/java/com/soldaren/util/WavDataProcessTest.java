package com.soldaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio core on its WAV path (the native MP3/AAC decoders are absent). WavDataProcess parses a WAV
 * into 20 ms frames for the waveform, gives its duration, and cuts the selected part into a new WAV.
 * msToSamplePos answers -1 for a parsed WAV (its frames are headerless PCM that cannot be played from the
 * middle), so the editor's startPlayback loads the whole file and seeks instead.
 */
@RunWith(RobolectricTestRunner.class)
public class WavDataProcessTest {

	@Test
	public void eightKilohertzMonoWavParsesToItsDurationAndCutsTheSelection() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File wav = writeWav(new File(dir, "tone.wav"), 8000, 8000);
		WavDataProcess audio = WavDataProcess.getInstance();
		List<Integer> messages = new ArrayList<>();
		Handler handler = recorder(messages);

		audio.startParsing(wav.getPath(), handler);
		waitFor(messages, WavDataProcess.MSG_DECODE_FINISH);

		assertEquals(Integer.valueOf(WavDataProcess.MSG_BEGIN), messages.get(0));
		assertEquals(1000, audio.getDurationMs());
		assertEquals(50, audio.getTotalSampleCount());
		assertEquals(-1, audio.msToSamplePos(1000));

		// keep the second half: 25 of the 50 frames, 8000 bytes of PCM
		audio.setStartRatio(0.5f);
		assertEquals(500, audio.getEditDurationMs());
		File cut = new File(dir, "cut.wav");
		messages.clear();
		audio.saveAs(cut.getPath(), handler);
		waitFor(messages, WavDataProcess.MSG_SUCCESS);
		assertEquals(44 + 8000, cut.length());

		messages.clear();
		audio.startParsing(cut.getPath(), handler);
		waitFor(messages, WavDataProcess.MSG_DECODE_FINISH);
		assertEquals(500, audio.getDurationMs());
		assertEquals("cut", audio.getFileName());
	}

	private static Handler recorder(final List<Integer> messages) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
	}

	private static void waitFor(List<Integer> messages, int what) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!messages.contains(what) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("message " + what + " not seen in " + messages, messages.contains(what));
	}

	/** A 16-bit mono PCM WAV of the given samples: a 440 Hz tone. */
	static File writeWav(File file, int sampleRate, int samples) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate)
				.putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate)));
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
		return file;
	}
}
