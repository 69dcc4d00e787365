/*
 * Static helpers for an Android app: loading images with Glide under different request options,
 * picking an app-specific storage directory and measuring its free space, reading package
 * metadata, computing MD5 of strings and files, formatting durations, speeds, sizes and times as
 * text, checking connectivity, converting between JSON and string maps with Gson, and downloading
 * and sharing images. downloadImage and shareAppImage work together through the storage directory.
 * Both name an image file as the md5 of its URL plus the path's extension, so a share finds what
 * an earlier download stored. When that file is missing, the share starts the download and asks
 * for a retry. Apart from a constant hex table the class keeps no state, and it loads a native
 * library when the class is initialized.
 */
package com.selbenix.app.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;


import okhttp3.Cookie;

public class Utils {

    static {
        // The library loads once, when the class is first initialized and before any static method
        // runs, so every helper here depends on it loading, not only getSignMd5; if it cannot be
        // found the class fails to initialize.
        System.loadLibrary("native-signtools");
    }

    /**
     * 加载图片
     */
    public static void loadImage(ImageView imageView, Object obj) {
        // A null view makes the call a no-op; otherwise the model object goes straight to Glide's
        // load, so anything Glide accepts as a model works, and any exception while building or
        // starting the request is swallowed without telling the caller.
        if (imageView == null) {
            return;
        }
        try {
            // Shows the loading drawable until the image arrives and the error drawable if it
            // fails; AUTOMATIC lets Glide choose which form of the image to keep on disk.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.img_loading)
                    .error(R.mipmap.img_error).priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(imageView.getContext())
                    .load(obj)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * Crops to fill the view and rounds the corners by corner pixels; unlike loadImage it sets no
     * placeholder or error drawable.
     */
    public static void loadRoundedImage(Fragment fragment, ImageView imageView, Object obj, int corner) {
        if (imageView == null) {
            return;
        }
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundedCorners(corner))
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            RequestManager with;
            // With a fragment, Glide ties the request to that fragment's lifecycle, so it pauses
            // and is cleared along with it; without one, the view's context decides the lifecycle.
            if (fragment == null) {
                with = Glide.with(imageView.getContext());
            } else {
                with = Glide.with(fragment);
            }
            with
                    .load(obj)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * Same placeholder, error and priority as loadImage, plus a crop and rounded corners of radius
     * 8 with zero margin.
     */
    public static void loadCenterCropImage(Fragment fragment, ImageView imageView, Object obj) {
        if (imageView == null) {
            return;
        }
        try {
            // MultiTransformation applies its parts in order, so the bitmap is cropped to the
            // view's shape first and the corners are rounded on that cropped result.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.img_loading)
                    .error(R.mipmap.img_error).priority(Priority.HIGH)
                    .centerCrop()
                    .transform(new MultiTransformation(
                            new CenterCrop(),
                            new RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.ALL)))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            RequestManager with;
            if (fragment == null) {
                with = Glide.with(imageView.getContext());
            } else {
                with = Glide.with(fragment);
            }
            with
                    .load(obj)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * Crops the image into a circle, with an error drawable but no placeholder.
     */
    public static void loadCircleImage(Fragment fragment, ImageView imageView, Object obj) {
        if (imageView == null) {
            return;
        }
        try {
            RequestOptions options = RequestOptions
                    .circleCropTransform()
                    .error(R.mipmap.img_error).priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            RequestManager with;
            if (fragment == null) {
                with = Glide.with(imageView.getContext());
            } else {
                with = Glide.with(fragment);
            }
            with
                    .load(obj)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * Only the disk cache strategy is set: no placeholder, error drawable, priority or
     * transformation.
     */
    public static void loadImageCacheOnly(Fragment fragment, ImageView imageView, Object obj) {
        if (imageView == null) {
            return;
        }
        try {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            RequestManager with;
            if (fragment == null) {
                with = Glide.with(imageView.getContext());
            } else {
                with = Glide.with(fragment);
            }
            with
                    .load(obj)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * The same options as loadImage, with the optional fragment lifecycle that the other loaders
     * take.
     */
    public static void loadImageWithPlaceholder(Fragment fragment, ImageView imageView, Object obj) {
        if (imageView == null) {
            return;
        }
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.img_loading)
                    .error(R.mipmap.img_error).priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            RequestManager with;
            if (fragment == null) {
                with = Glide.with(imageView.getContext());
            } else {
                with = Glide.with(fragment);
            }
            with
                    .load(obj)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * Passes the URL string to loadImage unchanged.
     */
    public static void setImage(ImageView imageView, String url) {
        loadImage(imageView, url);
    }

    /**
     * 缓存目录可用空间（字节）
     */
    public static long getAvailableSpace(Context context) throws Exception {
        // StatFs needs a path that exists, so the directory is created first; the result of mkdirs
        // is not checked, and getCacheDirPath is evaluated again for StatFs.
        final File file = new File(getCacheDirPath(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        final StatFs statFs = new StatFs(getCacheDirPath(context));
        long blocks = statFs.getAvailableBlocksLong();
        long blockSize = statFs.getBlockSizeLong();
        // Free bytes are the available blocks times the block size, e.g. 1,000 blocks of 4,096
        // bytes give 4,096,000.
        return blocks * blockSize;
    }

    public static double bytesToGigabytes(long bytes) {
        if (bytes == 0) {
            return 0;
        }
        // Integer division drops everything below one mebibyte. The two integer terms then add
        // back to the whole megabyte count, so the result is megabytes / 1024 as a double:
        // 1,610,612,736 bytes give 1,536 MB and 1.5.
        long megabytes = bytes / 1024 / 1024;
        double result = megabytes / 1024 * 1024 + megabytes % 1024 + 0;
        return Double.valueOf(result / 1024 + 0);
    }

    /**
     * 缓存目录
     */
    public static String getCacheDirPath(Context context) {
        // getExternalFilesDirs returns one app-specific directory per storage volume, primary
        // first, with null for a volume that is not available.
        File[] externalDirs = ContextCompat.getExternalFilesDirs(context, null);
        // A second volume is preferred over the primary one; an empty path or no usable entry
        // falls back to a path built by hand.
        if (externalDirs.length > 1 && externalDirs[1] != null) {
            if (!TextUtils.isEmpty(externalDirs[1].getPath())) {
                return externalDirs[1].getPath();
            } else {
                return getFallbackDirPath(context);
            }
        } else if (externalDirs.length > 0 && externalDirs[0] != null) {
            if (!TextUtils.isEmpty(externalDirs[0].getPath())) {
                return externalDirs[0].getPath();
            } else {
                return getFallbackDirPath(context);
            }
        } else {
            return getFallbackDirPath(context);
        }
    }

    /**
     * Builds the external storage root plus Android/data/<package>/files, removing any slash from
     * the package name; if the lookup gives null or empty, a fixed package name is used instead.
     * getAppPackageName runs twice, each time a PackageManager call.
     */
    private static String getFallbackDirPath(Context context) {
        if (!TextUtils.isEmpty(getAppPackageName(context))) {
            return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getAppPackageName(context).replace("/", "") + "/files";
        } else {
            return Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.selbenix.app/files";
        }
    }

    /**
     * 包名
     */
    public static String getAppPackageName(Context context) {
        // Stays null when the lookup throws, so callers must handle null; the failure is only
        // printed.
        String packageName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 16384);
            packageName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        // Stays -1 if the package lookup throws.
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 16384);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Returned whenever the lookup throws.
            return "0.0.0";
        }
    }

    /**
     * md5 encode
     */
    public static String md5(final String string) {
        // Null and empty input both give an empty string, the same as the failure path at the end.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes("UTF-8"));
            // Two hex digits per digest byte, so the 16-byte MD5 becomes 32 lowercase characters.
            StringBuilder result = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking turns a negative byte into 0 to 255, e.g. -1 becomes 255 and prints as
                // "ff".
                int bt = b & 0xFF;
                // Integer.toHexString drops the leading zero, so 10 alone would print "a"; the
                // added "0" makes it "0a" and keeps the length fixed.
                if (bt < 0x10) {
                    result.append("0");
                }
                result.append(Integer.toHexString(bt));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDuration(long time) {
        // The input is milliseconds and the cast drops the sub-second part. For 3,725,000 ms this
        // gives 3,725 s: 5 seconds, 62 % 60 = 2 minutes and 1 hour, so "01:02:05".
        int duration = (int) (time / 1000);
        int seconds = duration % 60;
        int minutes = duration / 60 % 60;
        int hours = duration / 3600;
        String result;
        // Hours appear only when non-zero and are not wrapped, so 125,000 ms gives "02:05" and 100
        // hours gives "100:00:00"; Locale.US keeps the digits ASCII.
        if (hours > 0) {
            result = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            result = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        return result;
    }

    public static String formatSpeed(long fileSize, long runTime) {
        // Non-positive size or time returns early with a lowercase s, while the computed results
        // end in an uppercase S.
        if (fileSize <= 0 || runTime <= 0) {
            return "0K/s";
        }
        // runTime is in milliseconds, so bytes per millisecond times 1000 gives bytes per second.
        // The division happens first in integers: 5,000,000 bytes in 2,000 ms give 2,500,000, and
        // a size smaller than the time yields 0 and "0K/S".
        fileSize = fileSize / runTime * 1000;
        long k = fileSize / 1024;
        long m = k / 1024;
        long mb = m % 1024;
        long g = m / 1024;
        String result;
        // g * 1024 + mb equals m here, so the value is whole megabytes over 1024 with two
        // decimals, e.g. 3,072 MB/s gives "3.00G/S".
        if (g > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format((g * 1024 + mb + 0) / 1024.0 + Double.valueOf(0)) + "G/S";
        } else if (mb > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format((k + Double.valueOf(0)) / 1024.0) + "M/S";
        } else {
            if (k < 0) {
                k = 0;
            }
            // Below one megabyte per second the whole kilobyte count is shown, e.g. 500,000 B/s
            // gives "488K/S".
            result = k + "K/S";
        }
        return result;
    }

    public static String formatFileSize(Long fileSize) {
        // Unboxing makes a null argument throw NullPointerException; zero or negative sizes return
        // a fixed text.
        if (fileSize <= 0) {
            return "未知";
        }
        String result;
        // Same steps as formatSpeed without the time. 1,572,864 bytes give 1,536 KB, m of 1 and
        // "1.50M"; 512,000 bytes give "500K"; anything under 1,024 bytes gives "0K".
        fileSize = fileSize / 1024;
        long m = fileSize / 1024;
        long mb = m % 1024;
        long g = m / 1024;
        if (g > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format((g * 1024 + mb + 0) / 1024.0 + Double.valueOf(0)) + "G";
        } else if (mb > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format((fileSize + Double.valueOf(0)) / 1024.0) + "M";
        } else {
            if (fileSize < 0) {
                fileSize = 0L;
            }
            result = fileSize + "K";
        }
        return result;
    }

    public static String formatFileSizeOrZero(Long fileSize) {
        // Identical to formatFileSize except that zero and negative sizes read as "0K".
        if (fileSize <= 0) {
            return "0K";
        }
        String result;
        fileSize = fileSize / 1024;
        long m = fileSize / 1024;
        long mb = m % 1024;
        long g = m / 1024;
        if (g > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format((g * 1024 + mb + 0) / 1024.0 + Double.valueOf(0)) + "G";
        } else if (mb > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format((fileSize + Double.valueOf(0)) / 1024.0) + "M";
        } else {
            if (fileSize < 0) {
                fileSize = 0L;
            }
            result = fileSize + "K";
        }
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // The platform may limit this list to packages visible to the calling app. Each listed
        // name is compared case-insensitively, and a null name matches nothing and gives false.
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getFileMd5(final File file) {
        // Directories and missing paths return null.
        if (!file.isFile()) {
            return null;
        }
        if (file == null) {
            return null;
        }
        MessageDigest digest = null;
        DigestInputStream in = null;
        try {
            // DigestInputStream feeds every byte it reads into the digest, so reading to the end
            // in 262,144-byte chunks does all the hashing; an empty file still yields the 16-byte
            // digest of no input.
            digest = MessageDigest.getInstance("MD5");
            in = new DigestInputStream(new FileInputStream(file), digest);
            byte[] buffer = new byte[262144];
            while (in.read(buffer) > 0) ;
            digest = in.getMessageDigest();
            byte[] md5 = digest.digest();
            // Unlike md5, this hex is uppercase, so comparing the two kinds of hash needs a
            // case-insensitive match.
            return bytesToHex(md5);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached after a missing algorithm or any read failure; the finally block has already
        // closed the stream, ignoring close errors.
        return null;
    }

    /**
     * Indexed by a nibble's value, 0 to 15, to get its uppercase hex digit.
     */
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    private static String bytesToHex(final byte[] bytes) {
        // Null and zero-length arrays both give null rather than an empty string.
        if (bytes == null) {
            return null;
        }
        int length = bytes.length;
        if (length <= 0) {
            return null;
        }
        char[] out = new char[length << 1];
        for (int i = 0, j = 0; i < length; i++) {
            // The byte widens to a sign-extended int, but the 0xF0 mask keeps only bits 4 to 7. So
            // (byte) 0xAB gives 0xA0, shifted to 10 and 'A'; the low nibble 0xB gives 'B', making
            // "AB".
            out[j++] = HEX_CHARS[(0xF0 & bytes[i]) >>> 4];
            out[j++] = HEX_CHARS[0x0F & bytes[i]];
        }
        return new String(out);
    }

    /**
     * 网络类型：-1 无网络，0 其他可用网络，1 WiFi，2 移动网络，3 移动网络(cmnet)
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // No active network gives -1.
        if (networkInfo == null) {
            return -1;
        } else {
            int netType = -1;
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                // Mobile networks whose extra info lowercases to exactly "cmnet" get 3, and all
                // other mobile ones get 2, including those with null or empty extra info.
                if (TextUtils.isEmpty(networkInfo.getExtraInfo()) == false
                        && networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType != ConnectivityManager.TYPE_MOBILE && nType != ConnectivityManager.TYPE_WIFI
                    && isNetworkAvailable(context)) {
                // Any other network type counts as 0 only while isNetworkAvailable agrees;
                // otherwise netType keeps its -1.
                netType = 0;
            }
            return netType;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network gives false; otherwise the platform's availability
        // flag decides.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                return activeNetInfo.isAvailable();
            }
        }
        return false;
    }

    public static synchronized int calcPercent(long offset, long total) {
        // A zero offset or total gives 0, and a negative total fails the total >= 1 test and also
        // gives 0.
        if (offset == 0 || total == 0) {
            return 0;
        } else {
            // Integer math truncates: 250 of 1,000 gives 25, 999 of 1,000 gives 99, and an offset
            // past the total goes above 100, e.g. 1,500 of 1,000 gives 150. Being static
            // synchronized, calls lock Utils.class and run one at a time.
            return total >= 1 ? (int) (offset * 100 / total) : 0;
        }

    }

    public static String urlEncode(String value) {
        String resultStr = null;
        try {
            // Form encoding turns spaces into "+" and percent-escapes reserved characters, e.g. "a
            // b&c" becomes "a+b%26c". Every Java platform must support UTF-8, so the catch branch
            // is not reached.
            resultStr = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    public static String unescapeUnicode(String s) {
        // Null input returns null.
        if (s == null) return null;
        StringBuffer sb = new StringBuffer();
        int i = 0, len = s.length();
        char c;
        while (i < len) {
            c = s.charAt(i);
            if (c == '\\') {
                // Needs at least five characters after the backslash (u plus four digits); an
                // escape too close to the end is copied as it is.
                if (i < len - 5 && (s.charAt(i + 1) == 'u' || s.charAt(i + 1) == 'U')) {
                    try {
                        sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                        i += 5;
                    } catch (NumberFormatException e) {
                        // Invalid hex digits keep the backslash, and the loop then copies the u
                        // and the following characters literally.
                        sb.append(s.charAt(i));
                    }
                } else {
                    sb.append(s.charAt(i));
                }
            } else {
                sb.append(s.charAt(i));
            }
            i++;
        }
        return sb.toString();
    }

    public static void doNothing(Context context) {
    }

    public static List<HashMap<String, String>> jsonToListOfMaps(String json) {
        // Null or empty text gives a new empty list that the caller may modify; malformed JSON
        // makes Gson throw JsonSyntaxException.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            // Number and boolean values are read as their text; an object or array as a value
            // makes the parse fail.
            List<HashMap<String, String>> list = gson.fromJson(json, new TypeToken<List<HashMap<String, String>>>() {
            }.getType());
            return list;
        } else {
            return new ArrayList<HashMap<String, String>>();
        }
    }

    public static HashMap<String, String> jsonToMap(String json) {
        // Same contract for a single JSON object: empty input gives a new empty HashMap, and a
        // non-object throws.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            HashMap<String, String> list = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            return list;
        } else {
            return new HashMap<String, String>();
        }
    }

    public static ConcurrentHashMap<String, String> jsonToConcurrentMap(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            // ConcurrentHashMap accepts no null keys or values, so a member whose JSON value is
            // null makes the parse throw.
            ConcurrentHashMap<String, String> list = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, String>>() {
            }.getType());
            return list;
        } else {
            return new ConcurrentHashMap<String, String>();
        }
    }

    public static String toJsonConcurrentMap(ConcurrentHashMap<String, String> concurrentHashMap) {
        // A null map returns null instead of the text "null".
        if (concurrentHashMap != null) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            return gson.toJson(concurrentHashMap);
        } else {
            return null;
        }
    }


    public static String toJsonMap(Map<String, String> map) {
        // By default Gson leaves out entries whose value is null; a map of a to 1 gives {"a":"1"}.
        if (map != null) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            return gson.toJson(map);
        } else {
            return null;
        }
    }

    public static void downloadImage(final Context context, final String url) {
        // Empty URLs and any URL not starting with "http" are ignored; https passes this prefix
        // test.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            return;
        }
        // Each call starts a new thread. The empty listener ignores both completion and errors, so
        // the caller learns nothing, and shareAppImage can only tell whether the download finished
        // by checking for the file.
        new Thread() {
            @Override
            public void run() {
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return;
                }
                // The extension counts only when the last dot comes after the last slash of the
                // path, so the query string plays no part. /img/a.PNG gives "png", while /v1.2/pic
                // has its dot before the slash, gets "" and then "jpg".
                String suffix = uri.getPath().lastIndexOf(".") > uri.getPath().lastIndexOf("/")
                        ? uri.getPath().toLowerCase().substring(uri.getPath().lastIndexOf(".") + 1, uri.getPath().length()) : "";
                if (TextUtils.isEmpty(suffix)) {
                    suffix = "jpg";
                }
                String savePath = Utils.getCacheDirPath(context);
                // The name depends only on the URL, so the same URL always maps to the same file,
                // which lets shareAppImage find it; a repeat download writes to that same name.
                String saveFileName = Utils.md5(url) + "." + suffix;
                // Sends the platform's default http.agent string as the User-Agent.
                AndroidNetworking.download(url, savePath, saveFileName)
                        .addHeaders("User-Agent", System.getProperty("http.agent"))
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                            }

                            @Override
                            public void onError(ANError anError) {

                            }
                        });
            }
        }.start();
    }

    public static String cleanTitle(String string) {
        // Each replace removes every occurrence anywhere in the text, not only whole words; a null
        // title throws NullPointerException.
        string = string.replace("2019", "");
        string = string.replace("2018", "");
        string = string.replace("2017", "");
        string = string.replace("2016", "");
        // Greedy and without DOTALL, this removes the first slash and everything after it on that
        // line, e.g. "Name/Other Name" becomes "Name".
        string = string.replaceAll("/(.*)", "");
        // Reluctant, so each match stops at the nearest closing character and removes only that
        // span.
        string = string.replaceAll("第(.*?)季", "");
        // Each three-character form is removed before its two-character start, so no lone trailing
        // character is left behind.
        string = string.replace("粤语版", "");
        string = string.replace("粤语", "");
        string = string.replace("国语版", "");
        string = string.replace("国语", "");
        // These letter pairs are also cut out of longer words that contain them.
        string = string.replace("TC", "");
        string = string.replace("HD", "");
        string = string.replace("BD", "");
        string = string.replace("大结局", "");
        string = string.replace("预告片", "");
        string = string.replace("预告", "");
        // Brackets go last and only the bracket characters are dropped. "Name (HD)" is "Name ()"
        // after the earlier steps, then "Name ", and trim gives "Name".
        string = string.replace("（", "");
        string = string.replace("）", "");
        string = string.replace("(", "");
        string = string.replace(")", "");
        string = string.replace("[", "");
        string = string.replace("]", "");
        string = string.replace("{", "");
        string = string.replace("}", "");
        string = string.replace("｛", "");
        string = string.replace("｝", "");
        string = string.replace("【", "");
        string = string.replace("】", "");
        return string.trim();
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package:<name> data selects this app's own details page in system settings.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void shareAppImage(final Context cxt) {
        // All three lookups must succeed and the URL must be non-empty; otherwise the call does
        // nothing.
        if (MyApplication.app != null && MyApplication.app.getApp() != null
                && !TextUtils.isEmpty(MyApplication.app.getApp().getShareImgUrl())) {
            Uri uri = Uri.parse(MyApplication.app.getApp().getShareImgUrl());
            String suffix = uri.getPath().lastIndexOf(".") > uri.getPath().lastIndexOf("/")
                    ? uri.getPath().toLowerCase().substring(uri.getPath().lastIndexOf(".") + 1, uri.getPath().length()) : "";
            if (TextUtils.isEmpty(suffix)) {
                suffix = "jpg";
            }
            // Built exactly as in downloadImage, so a file saved by that download is found here.
            String saveFileName = Utils.md5(MyApplication.app.getApp().getShareImgUrl()) + "." + suffix;
            File file = new File(Utils.getCacheDirPath(cxt), saveFileName);
            if (file.exists()) {
                Uri imageUri;
                //适配7.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.
                            getUriForFile(cxt,
                                    cxt.getPackageName() + ".fileprovider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Grants the receiving app access to the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, "分享图片");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                if (intent.resolveActivity(Objects.requireNonNull(cxt).getPackageManager()) != null) {
                    cxt.startActivity(intent);
                }
            } else {
                // On a miss the download starts in the background and a long toast asks the user
                // to retry later; no share happens in this call.
                downloadImage(cxt, MyApplication.app.getApp().getShareImgUrl());
                Toast.makeText(cxt, "分享图片更新中，请稍候再试", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The same share flow as shareAppImage for a given file, without checking that it exists.
     */
    public static void shareImageFile(Context cxt, File file) {
        Uri imageUri;
        //适配7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.
                    getUriForFile(cxt,
                            cxt.getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, "分享图片");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
        if (intent.resolveActivity(Objects.requireNonNull(cxt).getPackageManager()) != null) {
            cxt.startActivity(intent);
        }
    }

    public static String formatDateTimeMillis(long timeMills) {
        // Uses the default locale and time zone, with a colon rather than a dot before the
        // milliseconds; a new formatter is built per call because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date date = new Date(timeMills);
        return formatter.format(date);
    }

    public static String formatDateTime(long timeMills) {
        // Same as formatDateTimeMillis but stops at whole seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timeMills);
        return formatter.format(date);
    }

    /**
     * Has no Java body; calls bind to the library loaded in the static block.
     */
    public native static String getSignMd5(String str);

    public static String cookiesToString(List<Cookie> cookies) {
        // Joins name=value pairs with "; " in list order, the form a Cookie header uses, e.g. a=1
        // and b=2 give "a=1; b=2". Other cookie attributes are dropped, an empty list gives "" and
        // a null list throws.
        StringBuilder sb = new StringBuilder();
        int size = cookies.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append("; ");
            }
            Cookie cookie = cookies.get(i);
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    /**
     * 产生一个随机字符串
     */
    public static String randomString(String str, int length) {
        // A null or empty alphabet falls back to the 52 ASCII letters.
        if (TextUtils.isEmpty(str)) {
            str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // Each position draws independently and uniformly from the alphabet, so characters may
        // repeat; a length of zero or less gives "".
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
