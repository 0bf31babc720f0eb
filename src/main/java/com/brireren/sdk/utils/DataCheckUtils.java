/*
 * Simple format checks for login and registration input; each returns false for null or empty
 * text.
 */
package com.brireren.sdk.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataCheckUtils {


    private static Pattern USERNAME_PATTERN = Pattern.compile("^[a-zA-Z0-9_]{3,50}$");
    private static Pattern PASSWORD_PATTERN = Pattern.compile("^[a-zA-Z0-9]{6,20}$");

    public static boolean isUserName(String username){
        boolean flag = false;
        // The length cap of 18 is tighter than the pattern's 50, so only 3 to 18 letters, digits
        // or underscores pass.
        if (!TextUtils.isEmpty(username) && username.length() <= 18) {
            Matcher matcher = USERNAME_PATTERN.matcher(username);
            flag = matcher.matches();
        }
        return flag;
    }

    public static boolean isPassword(String password){

        return !TextUtils.isEmpty(password);
    }

    public static boolean isPhoneNumber(String phoneNumber){

        // Only the length is checked: any 11 characters pass, digits or not; isPhoneCode likewise
        // needs exactly 6.
        return !TextUtils.isEmpty(phoneNumber)&&phoneNumber.length()==11;
    }

    public static boolean isPhoneCode(String code){
        return !TextUtils.isEmpty(code)&&code.length()==6;
    }
}
