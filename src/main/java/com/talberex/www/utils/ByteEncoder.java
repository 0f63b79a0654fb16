/*
 * encode walks the source in 3-byte groups, copies each group into a scratch buffer and appends
 * the four characters that encode3to4 returns.
 */
package com.talberex.www.utils;

/**
 * Standard Base64 encoding (RFC 2045 alphabet, "=" padding, no line breaks).
 */
public final class ByteEncoder {

	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	private ByteEncoder() {
	}

	public static byte[] encode(byte[] source) {
		// Output rounds up to whole 4-character groups, so 4 input bytes give (4+2)/3*4 = 8 bytes.
		byte[] encoded = new byte[(source.length + 2) / 3 * 4];
		byte[] in3 = new byte[3];
		byte[] out4 = new byte[4];
		for (int i = 0, j = 0; i < source.length; i += 3, j += 4) {
			// The last group may hold 1 or 2 bytes; stale bytes left in in3 from the previous
			// group are ignored by encode3to4.
			int numSigBytes = Math.min(3, source.length - i);
			System.arraycopy(source, i, in3, 0, numSigBytes);
			System.arraycopy(encode3to4(out4, in3, numSigBytes, 0), 0, encoded, j, 4);
		}
		return encoded;
	}

	/**
	 * Encodes the first numSigBytes (1 to 3) bytes of in3 into out4, padding with "=".
	 */
	public static byte[] encode3to4(byte[] out4, byte[] in3, int numSigBytes, int options) {
		// Shifting left 24 and then unsigned right drops the sign extension and places the bytes
		// at bits 23-16, 15-8 and 7-0 of a 24-bit value.
		int inBuff = (numSigBytes > 0 ? ((in3[0] << 24) >>> 8) : 0)
				| (numSigBytes > 1 ? ((in3[1] << 24) >>> 16) : 0)
				| (numSigBytes > 2 ? ((in3[2] << 24) >>> 24) : 0);
		out4[0] = ALPHABET[(inBuff >>> 18)];
		out4[1] = ALPHABET[(inBuff >>> 12) & 0x3f];
		out4[2] = numSigBytes > 1 ? ALPHABET[(inBuff >>> 6) & 0x3f] : (byte) '=';
		out4[3] = numSigBytes > 2 ? ALPHABET[inBuff & 0x3f] : (byte) '=';
		return out4;
	}
}
