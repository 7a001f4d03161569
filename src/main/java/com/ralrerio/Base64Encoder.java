/*
 * Encodes bytes as standard Base64 text with '=' padding and returns the ASCII characters as a
 * byte array.
 */
package com.ralrerio;

public final class Base64Encoder {

	/**
	 * Maps each 6-bit value 0..63 to its output character, for example 19 to 'T'.
	 */
	private static final byte encodeTable[] = { 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
			't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '+', '/' };
	private static final byte decodeTable[] = new byte[128];

	static {
		// Every ASCII code starts at -1, and only the 64 alphabet characters get their 6-bit
		// value, so decodeTable['A'] is 0 and decodeTable['/'] is 63.
		for (int i = 0; i < 128; i++) {
			decodeTable[i] = -1;
		}
		for (int i = 'A'; i <= 'Z'; i++)
			decodeTable[i] = (byte) (i - 'A');
		for (int i = 'a'; i <= 'z'; i++)
			decodeTable[i] = (byte) (i - 'a' + 26);
		for (int i = '0'; i <= '9'; i++)
			decodeTable[i] = (byte) (i - '0' + 52);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	public static byte[] encode(byte[] data) {

		byte[] ret;
		// The output has four characters per started group of three bytes: 3 bytes give 4, 4 bytes
		// (t = 1) give (1 + 1) * 4 = 8, and empty input gives an empty array.
		int t = data.length % 3;
		if (t == 0)
			ret = new byte[(data.length * 4) / 3];
		else
			ret = new byte[(data.length / 3 + 1) * 4];

		// Full groups end at m; the switch below writes the t leftover bytes into the last four
		// slots.
		int m = data.length - t;
		int j = 0, i = 0;
		while (i < m) {
			int a = data[i++] & 0xFF;
			int b = data[i++] & 0xFF;
			int c = data[i++] & 0xFF;

			// For "Man" (77, 97, 110) the four 6-bit values are 19, 22, 5 and 46, giving "TWFu".
			ret[j++] = encodeTable[(a >>> 2) & 0x3F];
			ret[j++] = encodeTable[((a << 4) | (b >>> 4)) & 0x3F];
			ret[j++] = encodeTable[((b << 2) | (c >>> 6)) & 0x3F];
			ret[j++] = encodeTable[c & 0x3F];
		}

		switch (t) {
		case 1: {
			// One leftover byte yields two characters, with its low two bits shifted into the
			// second, followed by "==".
			int a = data[data.length - 1] & 0xFF;
			ret[ret.length - 4] = encodeTable[(a >>> 2) & 0x3F];
			ret[ret.length - 3] = encodeTable[(a << 4) & 0x3F];
			ret[ret.length - 2] = '=';
			ret[ret.length - 1] = '=';
		}
			break;
		case 2: {
			// Two leftover bytes yield three characters followed by a single "=".
			int a = data[data.length - 2] & 0xFF;
			int b = data[data.length - 1] & 0xFF;
			ret[ret.length - 4] = encodeTable[(a >>> 2) & 0x3F];
			ret[ret.length - 3] = encodeTable[((a << 4) | (b >>> 4)) & 0x3F];
			ret[ret.length - 2] = encodeTable[(b << 2) & 0x3F];
			ret[ret.length - 1] = '=';
		}
			break;
		}

		return ret;
	}

}
