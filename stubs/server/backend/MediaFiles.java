/*
 * Stand-in for the app's content backend (its media files): the bytes the replacement server sends for
 * media paths, generated here, as the backend's own files can't be had.
 * - .mp3: MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono frames of silence (valid frames, no encoder needed),
 *   as long as the ring lasts.
 * - .wav, .m4a, .aac, .mp4 (ring hurl/lurl, video_url): a WAV file (8 kHz, 8-bit mono) with a sine tone whose
 *   pitch follows the name; no AAC or H.264 encoder is in the JDK, so these names carry WAV bytes.
 * - .png / .jpg / .jpeg (covers, heads, wallpapers, icons): a small picture written with javax.imageio, a
 *   colour taken from the name with a lighter band across it.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public final class MediaFiles {

	/** A generated file: its bytes and content type. */
	public static final class Media {
		public final byte[] bytes;
		public final String contentType;

		Media(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	private MediaFiles() {
	}

	/** Silent MPEG-1 Layer III frames lasting the given seconds. */
	public static byte[] mp3(int seconds) {
		// 32 kbit/s at 32 kHz: 144 * 32000 / 32000 = 144 bytes a frame, 1152 samples (36 ms) each
		int frameSize = 144;
		int frames = (int) Math.ceil(Math.max(1, seconds) * 32000.0 / 1152.0);
		byte[] out = new byte[frames * frameSize];
		for (int i = 0; i < frames; i++) {
			int off = i * frameSize;
			out[off] = (byte) 0xFF;
			out[off + 1] = (byte) 0xFB;	// MPEG-1, Layer III, no CRC
			out[off + 2] = (byte) 0x18;	// 32 kbit/s, 32 kHz, no padding
			out[off + 3] = (byte) 0xC0;	// mono
			// side information and main data stay zero: a frame of silence
		}
		return out;
	}

	/** A WAV file: 8 kHz, 8-bit mono, a sine tone of the given pitch lasting the given seconds. */
	public static byte[] wav(int seconds, int frequency) {
		int rate = 8000;
		int samples = Math.max(1, seconds) * rate;
		byte[] out = new byte[44 + samples];
		writeAscii(out, 0, "RIFF");
		writeInt(out, 4, 36 + samples);
		writeAscii(out, 8, "WAVE");
		writeAscii(out, 12, "fmt ");
		writeInt(out, 16, 16);
		writeShort(out, 20, 1);		// PCM
		writeShort(out, 22, 1);		// mono
		writeInt(out, 24, rate);
		writeInt(out, 28, rate);	// byte rate
		writeShort(out, 32, 1);		// block align
		writeShort(out, 34, 8);		// bits per sample
		writeAscii(out, 36, "data");
		writeInt(out, 40, samples);
		for (int i = 0; i < samples; i++) {
			double v = Math.sin(2 * Math.PI * frequency * i / rate) * 0.5;
			out[44 + i] = (byte) (128 + (int) (v * 127));
		}
		return out;
	}

	/** A picture of the given size, its colour taken from seed; format "png" or "jpg". */
	public static byte[] image(int width, int height, String seed, String format) {
		int h = seed.hashCode();
		Color base = new Color(64 + (h & 0x7F), 64 + ((h >> 8) & 0x7F), 64 + ((h >> 16) & 0x7F));
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(base);
		g.fillRect(0, 0, width, height);
		g.setColor(base.brighter());
		g.fillRect(0, height / 3, width, height / 3);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg".equals(format) ? "jpg" : "png", bos);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	/**
	 * The generated file for a path, or null when the path names no media kind.
	 * @param seconds how long audio lasts (the ring's duration)
	 */
	public static Media forPath(String path, int seconds) {
		String lower = path.toLowerCase();
		int pitch = 300 + Math.abs(path.hashCode() % 500);
		if (lower.endsWith(".mp3")) {
			return new Media(mp3(seconds), "audio/mpeg");
		}
		if (lower.endsWith(".wav") || lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".mp4")) {
			return new Media(wav(seconds, pitch), "audio/wav");
		}
		if (lower.endsWith(".png")) {
			int size = lower.contains("/head/") ? 96 : 120;
			return new Media(image(size, size, path, "png"), "image/png");
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			if (lower.contains("/thumb/")) {
				return new Media(image(120, 213, path, "jpg"), "image/jpeg");
			}
			if (lower.contains("/wallpaper/")) {
				return new Media(image(360, 640, path, "jpg"), "image/jpeg");
			}
			return new Media(image(180, 320, path, "jpg"), "image/jpeg");
		}
		return null;
	}

	private static void writeAscii(byte[] b, int off, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	private static void writeShort(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}
}
