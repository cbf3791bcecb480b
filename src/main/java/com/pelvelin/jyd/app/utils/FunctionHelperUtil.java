/*
 * Static helpers: regex checks for phone numbers and passwords that treat null as invalid, and the
 * app's own version code and name read from PackageManager.
 */
package com.pelvelin.jyd.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

/**
 * 输入校验与版本信息
 */
public class FunctionHelperUtil {
    /**
     * Whole-string match: "1" followed by exactly ten digits, 11 in all, so spaces or a leading
     * +86 fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * 6 to 18 ASCII letters or digits; e.g. "abc12" fails with only 5 characters, and "abc_123"
     * fails on the underscore.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,18}$");

    //11位大陆手机号码，以1开头
    public static boolean isPhoneLegal(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    //6-18个字母或数字
    public static boolean IsPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static int getNowVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getNowVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked, so callers of the version getters need no try block.
            throw new IllegalStateException(e);
        }
    }
}
