/*
 * Classifies the device by lower-cased substrings of Build.MANUFACTURER, and isSpecialRom marks
 * four of the six results as special. The checks run in order, so the first matching substring
 * decides.
 */
package com.selbenix.app.tool;

import android.os.Build;

/**
 * 按厂商判断系统 ROM: sys_emui, sys_miui, sys_flyme, sys_coloros, sys_funtouch, 其余 sys_other。
 * 有自带后台管理(不走系统的忽略电池优化申请)的 ROM 为 special。
 */
public class RomUtil {

    public static String getRomName() {
        // A null manufacturer becomes empty and therefore falls through to sys_other.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return "sys_emui";
        } else if (manufacturer.contains("xiaomi")) {
            return "sys_miui";
        } else if (manufacturer.contains("meizu")) {
            return "sys_flyme";
        } else if (manufacturer.contains("oppo")) {
            return "sys_coloros";
        } else if (manufacturer.contains("vivo")) {
            return "sys_funtouch";
        }
        return "sys_other";
    }

    public static boolean isSpecialRom() {
        String rom = getRomName();
        // sys_emui and sys_other are the two results that are not special.
        return rom.equals("sys_miui") || rom.equals("sys_flyme") || rom.equals("sys_coloros") || rom.equals("sys_funtouch");
    }
}
