/*
 * Offers a 31-based string hash and a check of UTF-8 byte structure.
 */
package com.selbenix.app.tool.token;

public class TextUtil
{
	/**
	 * Uses the same formula as String.hashCode with wrapping overflow: "" gives 0 and "ab" gives
	 * 97*31+98 = 3105. A null input throws.
	 */
	public static int computeHash(String input) {
		int hash = 0;
		if (input.length() > 0) {
			char[] chars = input.toCharArray();

			for (int i = 0; i < chars.length; i++) {
				hash = hash * 31 + chars[i];
			}
		}

		return hash;
	}

	// Checks the UTF-8 byte structure; non-empty input made only of ASCII bytes is rejected.
	public static boolean isValidUtf8(byte[] value) {
		boolean isString = true;
		int count = value.length;
		int index = 0;

		// The scan steps over one lead byte and its continuation bytes per pass. An empty array
		// skips the loop and returns true.
		while (index < count) {
			int firstByte = toUnsigned(value[index]);
			boolean bool;
			// A last byte that is ASCII returns false only if no multi-byte sequence came before
			// it: {0x41} gives false, while {0x41,0xC3,0xA9} gives true.
			if (firstByte < 128) {
				if (index < count - 1) {
					++index;
				} else {
					if (isString) {
						return false;
					}

					break;
				}
			} else {
				int secondByte;
				int thirdByte;
				int fourthByte;
				if (firstByte < 192) {
					return false;
				} else if (firstByte < 224) {
					// A lead byte whose sequence would run past the end stops the scan, and the
					// method returns true.
					if (index >= count - 1) {
						break;
					}

					index += 1;
					secondByte = toUnsigned(value[index]);
					// A continuation byte must have the bit pattern 10xxxxxx.
					if ((secondByte & 192) != 128) {
						return false;
					}

					index += 1;
				} else if (firstByte < 240) {
					if (index >= count - 2) {
						break;
					}

					index += 1;
					secondByte = toUnsigned(value[index]);
					index += 1;
					thirdByte = toUnsigned(value[index]);
					if ((secondByte & 192) != 128 || (thirdByte & 192) != 128) {
						return false;
					}

					index += 1;
				} else {
					if (firstByte >= 248) {
						return false;
					}

					if (index >= count - 3) {
						break;
					}

					index += 1;
					secondByte = toUnsigned(value[index]);
					index += 1;
					thirdByte = toUnsigned(value[index]);
					index += 1;
					fourthByte = toUnsigned(value[index]);
					if ((secondByte & 192) != 128 || (thirdByte & 192) != 128 || (fourthByte & 192) != 128) {
						return false;
					}

					index += 1;
				}

				// Once any multi-byte sequence passes, a final ASCII byte no longer causes
				// rejection.
				bool = false;
				isString = bool;
			}
		}

		return true;
	}

	public static int toUnsigned(byte n) {
		return n & 255;
	}
}
