/*
 * Produces a device identifier string: the telephony device id or subscriber id when one can be
 * read, otherwise a Base64 string of 16 bytes taken from clock and random values. Both telephony
 * getters swallow any exception from the lookup and fall back to generateRandomId, so neither
 * returns null or an empty string.
 */
package com.selbenix.app.tool.token;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Random;

public class DeviceIdHelper
{
	public static final String generateRandomId() {
		// Seconds are truncated to an int and nanoTime keeps its low 32 bits; each int is written
		// big-endian into its own 4-byte slot, so the layout is time, nano, random, random.
		int time = (int) (System.currentTimeMillis() / 1000L);
		int nanoTime = (int) System.nanoTime();
		int random1 = new Random().nextInt();
		int random2 = new Random().nextInt();
		byte[] timeBytes = IntByteConverter.toBytes(time);
		byte[] nanoTimeBytes = IntByteConverter.toBytes(nanoTime);
		byte[] random1Bytes = IntByteConverter.toBytes(random1);
		byte[] random2Bytes = IntByteConverter.toBytes(random2);
		byte[] finalBytes = new byte[16];
		System.arraycopy(timeBytes, 0, finalBytes, 0, 4);
		System.arraycopy(nanoTimeBytes, 0, finalBytes, 4, 4);
		System.arraycopy(random1Bytes, 0, finalBytes, 8, 4);
		System.arraycopy(random2Bytes, 0, finalBytes, 12, 4);
		// Flag 2 is Base64.NO_WRAP, so the 16 bytes become 24 characters, ending in "==", with no
		// line break.
		return Base64.encodeToString(finalBytes, 2);
	}

	@SuppressLint({ "MissingPermission" })
	public static String getDeviceId(Context context) {
		String deviceIdString = null;
		try {
			if (context != null) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
				if (telephonyManager != null) {
					deviceIdString = telephonyManager.getDeviceId();
				}
			}
		} catch (Exception ex) {
		}
		// A null context, a missing service, a thrown exception and a null or empty id all end up
		// here and get a fresh random id.
		if (TextUtils.isEmpty(deviceIdString)) {
			return generateRandomId();
		}
		return deviceIdString;
	}

	@SuppressLint({ "MissingPermission" })
	public static String getSubscriberId(Context context) {
		String subscriberString = null;
		try {
			if (context != null) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
				if (telephonyManager != null) {
					subscriberString = telephonyManager.getSubscriberId();
				}
			}
		} catch (Exception ex) {
		}
		if (TextUtils.isEmpty(subscriberString)) {
			return generateRandomId();
		}
		return subscriberString;
	}
}
