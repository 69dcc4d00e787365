/*
 * Writes an int as 4 big-endian bytes; fillBytes does the same into a caller's array and returns
 * null unless that array holds exactly 4 bytes.
 */
package com.selbenix.app.tool.token;

public class IntByteConverter
{
	public static byte[] toBytes(int value) {
		byte[] bs = new byte[4];
		// A negative remainder still casts to the right low byte, and >> is arithmetic, so -1
		// gives ff ff ff ff and 258 gives 00 00 01 02.
		bs[3] = (byte) (value % 256);
		value >>= 8;
		bs[2] = (byte) (value % 256);
		value >>= 8;
		bs[1] = (byte) (value % 256);
		value >>= 8;
		bs[0] = (byte) (value % 256);
		return bs;
	}

	public static byte[] fillBytes(byte[] buff, int valueToFill) {
		if (buff.length != 4) {
			return null;
		}

		buff[3] = (byte) (valueToFill % 256);
		valueToFill >>= 8;
		buff[2] = (byte) (valueToFill % 256);
		valueToFill >>= 8;
		buff[1] = (byte) (valueToFill % 256);
		valueToFill >>= 8;
		buff[0] = (byte) (valueToFill % 256);
		return buff;
	}
}
