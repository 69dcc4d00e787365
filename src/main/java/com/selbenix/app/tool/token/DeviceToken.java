/*
 * Builds an 18-byte token and returns it as 24 Base64 characters, or null if building throws.
 * buildPayload writes 14 bytes: time, a random int, the bytes 3 and 0, and a hash of the device
 * id. It then appends a hash of the HMAC-SHA1 of those 14 bytes, so that last field must be
 * written after all the others.
 */
package com.selbenix.app.tool.token;

import android.util.Base64;

import com.selbenix.app.MyApplication;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceToken
{
	public static String generateToken() {
		try {
			byte[] headerBytes = buildPayload();
			if (headerBytes != null) {
				return Base64.encodeToString(headerBytes, 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Reached only when buildPayload threw.
		return null;
	}

	// Layout: time, random, 3, 0, device id hash, hash of the HMAC over all preceding bytes.
	private static final byte[] buildPayload() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int time = (int) (System.currentTimeMillis() / 1000L);
		int random = new Random().nextInt();
		byte[] timeBytes = IntByteConverter.toBytes(time);
		byte[] randomBytes = IntByteConverter.toBytes(random);
		stream.write(timeBytes, 0, 4);
		stream.write(randomBytes, 0, 4);
		stream.write(3);
		stream.write(0);
		String deviceIdString;
		try {
			// Any exception that escapes this call swaps the id for a random decimal string, so
			// the hash below always has input.
			deviceIdString = DeviceIdHelper.getDeviceId(MyApplication.getContext());
		} catch (Exception ex) {
			int tempRandom = new Random().nextInt();
			deviceIdString = "" + tempRandom;
		}

		int deviceIDInteger = TextUtil.computeHash(deviceIdString);
		byte[] deviceIDIntegerBytes = IntByteConverter.toBytes(deviceIDInteger);
		stream.write(deviceIDIntegerBytes, 0, 4);
		// The HMAC is taken as Base64 text and then reduced to a 4-byte int with computeHash; it
		// covers bytes 0 to 13 only.
		int streamHash = TextUtil.computeHash(hmacSha1(stream.toByteArray()));
		byte[] streamHashBytes = IntByteConverter.toBytes(streamHash);
		stream.write(streamHashBytes);
		byte[] tokenBytes = stream.toByteArray();
		return tokenBytes;
	}

	private static String hmacSha1(byte[] value) throws Exception {
		String TOKEN_KEY = "HMAC_KEY_PLACEHOLDER";
		Mac mac = Mac.getInstance("HmacSHA1");
		// getBytes() uses the platform default charset to form the key.
		SecretKeySpec secret = new SecretKeySpec(TOKEN_KEY.getBytes(), mac.getAlgorithm());
		mac.init(secret);
		byte[] digest = mac.doFinal(value);
		// The 20-byte SHA-1 digest becomes 28 Base64 characters without a line break.
		return Base64.encodeToString(digest, 2);
	}
}
