package com.soldaren.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64加解码工具
 *
 */
public final class Base64Util {
	/**
	 * Mapping table from 6-bit nibbles to Base64 characters.
	 */
	private static char[] base64Chars = new char[64];

	/**
	 * Mapping table from Base64 characters (0 - 127) to 6-bit nibbles.
	 */
	private static byte[] decodeTable;
	private static final String defaultKey = "ringtone";
	// static initializer for encode/decode tables
	static {
		int i;
		int j;
		i = 0;
		for (j = 'A'; j <= 'Z'; j++) {
			base64Chars[i++] = (char) j;
		}
		for (j = 'a'; j <= 'z'; j++) {
			base64Chars[i++] = (char) j;
		}
		for (j = '0'; j <= '9'; j++) {
			base64Chars[i++] = (char) j;
		}
		base64Chars[i++] = '+';
		base64Chars[i++] = '/';
		decodeTable = new byte[128];
		for (i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = (byte) 0xff;
		}
		for (i = 0; i < 64; i++) {
			decodeTable[base64Chars[i]] = (byte) i;
		}
	}

	/**
	 * Private constructor to prevent instantiation.
	 */
	private Base64Util() {
		super();
	}

	/**
	 * Decodes a byte array from Base64 format.
	 *
	 * @param s A Base64 String to be decoded.
	 * @return <code>byte[]</code> containing decoded data.
	 * @throws IllegalArgumentException If the input is not valid Base64 encoded data.
	 */
	public static byte[] decodeBase64(String s) {
		return decodeBase64Chars(s.toCharArray());
	}

	public static byte[] decodeBase64Chars(char[] base64Data) {
		// 如果base64Data长度除以4还不够，就不必继续了
		int len = base64Data.length;
		if (len % 4 != 0) {
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		}
		// 去掉等号的长度
		while (len > 0 && base64Data[len - 1] == '=') {
			len--;
		}
		// 初始化一个byte数组，长度准确计算之后，按正好需要的长度计算，有用有余的需要取整，最小是零
		int outLen = (len * 3) / 4;
		byte[] out = new byte[outLen];

		// 设置解码输出数组的标记位
		int i = 0;
		int o = 0;
		while (i < len) {
			// Accumulate 4 valid 6 bit Base64 characters into an int.
			// 每次取4个字节使用，形成32位的信息
			int i0 = base64Data[i++];
			int i1 = base64Data[i++];
			int i2 = i < len ? base64Data[i++] : 'A'; // 如果后面字节不够4的时候，填充正好的数字A，凑足了3位
			int i3 = i < len ? base64Data[i++] : 'A';

			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			// 将每个待转的字节转换成对应的0到63的正数
			int b0 = decodeTable[i0];
			int b1 = decodeTable[i1];
			int b2 = decodeTable[i2];
			int b3 = decodeTable[i3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			// Truncate input 32 bit integer down to the 24 bits of real data.
			// 因为出来的数都是有待转换字符对应的整型数字，所以需要把前面的6个0去掉
			// 形成原来的准确数字
			int o0 = (b0 << 2) | (b1 >>> 4);
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;
			out[o++] = (byte) o0;
			// 填充部分不输出
			if (o < out.length) {
				out[o++] = (byte) o1;
			}
			if (o < out.length) {
				out[o++] = (byte) o2;
			}
		}
		return out;
	}

	public static String decodeBase64ToString(String origin, String charSet) throws UnsupportedEncodingException {
		byte[] encoded = decodeBase64(origin);
		return new String(encoded, charSet);
	}

	public static String decodeXorString(String origin, String charSet, String key) {
		String decodeKey = key == null ? defaultKey : key;
		char[] encoded = origin.toCharArray();
		byte[] decoded = decodeBase64Chars(encoded);
		byte[] decodeKeyBytes = decodeKey.getBytes();
		int bytes_i = 0;
		int encode_i = 0;
		// 空密钥时不做异或
		while (bytes_i < decoded.length && decodeKeyBytes.length > 0) {
			for (encode_i = 0; encode_i < decodeKeyBytes.length; encode_i++) {
				if (bytes_i < decoded.length) {
					decoded[bytes_i] = (byte) (decoded[bytes_i] ^ decodeKeyBytes[encode_i]);
				} else {
					break;
				}
				bytes_i = bytes_i + 1;
			}
		}
		String text = null;
		try {
			if (charSet == null) {
				text = new String(decoded);
			} else {
				text = new String(decoded, charSet);
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * XORs the data with the key (if given), then encodes it into Base64 format. No blanks or line breaks are
	 * inserted in the output.
	 *
	 * @param in An array containing the data bytes to be encoded.
	 * @return A char array containing only Base64 characters.
	 */
	public static char[] encodeXorBase64(byte[] in, int iLen, String key) {
		int oDataLen = (iLen * 4 + 2) / 3; // output length without padding
		//加密
		if(key!=null&&!key.equals("")){
			byte[] encodeKeyBytes=key.getBytes();
			int bytes_i=0;
			int encode_i=0;
			while (bytes_i < in.length) {
				for(encode_i=0;encode_i<encodeKeyBytes.length;encode_i++){
					if(bytes_i < in.length){
						in[bytes_i] = (byte) (in[bytes_i] ^ (byte) encodeKeyBytes[encode_i]);
					}else{
						break;
					}
					bytes_i = bytes_i + 1;
				}
			}
		}
		int oLen = ((iLen + 2) / 3) * 4; // output length including padding
		char[] out = new char[oLen];
		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			int i0 = in[ip++] & 0xff;
			int i1 = ip < iLen ? in[ip++] & 0xff : 0;
			int i2 = ip < iLen ? in[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3F;
			out[op++] = base64Chars[o0];
			out[op++] = base64Chars[o1];
			out[op] = op < oDataLen ? base64Chars[o2] : '=';
			op++;
			out[op] = op < oDataLen ? base64Chars[o3] : '=';
			op++;
		}
		return out;
	}

	public static String encodeBase64String(String origin, String charSet, String key) {
		String encodedString = "";
		try {
			byte[] encoded = origin.getBytes(charSet);
			encodedString = new String(encodeXorBase64(encoded,encoded.length, key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodedString;
	}
}
