package org.zenvero.library.utils;

/**
 * Byte reading helpers for the band's packets.
 */
public class ByteUtil {
	private ByteUtil() {
	}

	/**
	 * An unsigned byte, 0 to 255.
	 */
	public static int cbyte2Int(byte b) {
		return b & 0xFF;
	}

	/**
	 * len bytes from offset read high byte first, e.g. {0x01, 0x02} gives 258.
	 */
	public static int cbyte2intHigh(byte[] bytes, int offset, int len) {
		int value = 0;
		for (int i = offset; i < offset + len; i++) {
			// The mask stops sign extension, so 0xF4 adds 244, not -12. Past 4 bytes, the leading
			// ones shift out of the int.
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	/**
	 * Logs the bytes as hex.
	 */
	public static void print(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X ", b));
		}
		LogUtil.e(sb.toString());
	}
}
