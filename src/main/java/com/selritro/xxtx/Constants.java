/*
 * Static holder for a payment app id, overwritten by CallWXPay.
 */
package com.selritro.xxtx;

public class Constants {
    public static String appid = "";
}
