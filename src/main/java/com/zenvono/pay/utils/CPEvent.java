/*
 * Each constant's value is the same string as its field name, so the name passed in from Lua and
 * the logged value are identical. The class holds only these strings and has no behaviour.
 */
package com.zenvono.pay.utils;

/**
 * Game (CP) event names. SDKHelper.noticeCpEvent looks up the public static field named by the event Lua passes and
 * logs its value (Firebase, Facebook app events and, through AdjustStats, the Adjust token adjustevent.json gives for
 * it). The events are those the adjustevent.json asset names, each under its own name; any other name is unknown and
 * nothing is logged.
 */
public class CPEvent {
    /**
     * Keep every spelling exactly as written: the lookup goes by field name and the value must
     * match the key in adjustevent.json, so renaming a field or changing a value drops that event.
     */
    public static final String RegisterStats = "RegisterStats";
    public static final String LoginStats = "LoginStats";
    public static final String removalogin = "removalogin";
    public static final String accountRegister = "accountRegister";
    public static final String onekeyRegis = "onekeyRegis";
    /**
     * Stay milestones at one, five, ten and thirty minutes.
     */
    public static final String stayOneMinute = "stayOneMinute";
    public static final String stayFiveMinute = "stayFiveMinute";
    public static final String stayTenMinute = "stayTenMinute";
    public static final String stayThirtyMinute = "stayThirtyMinute";
    public static final String fbBind = "fbBind";
    public static final String gpBind = "gpBind";
    public static final String facebookRegis = "facebookRegis";
    public static final String googleRegis = "googleRegis";
    public static final String firstPay = "firstPay";
    public static final String payStats = "payStats";
    /**
     * Totals of rewarded-video clicks and shows.
     */
    public static final String rewardCickTotal = "rewardCickTotal";
    public static final String rewardShowTotal = "rewardShowTotal";
    /**
     * Request counts and error codes per ad source, followed by interstitial totals and failure
     * events.
     */
    public static final String admobRequestCount = "admobRequestCount";
    public static final String admobRequestErrorCode = "admobRequestErrorCode";
    public static final String facebookRequestCount = "facebookRequestCount";
    public static final String intertotal = "intertotal";
    public static final String intersparetotal = "intersparetotal";
    public static final String adfailure = "adfailure";
    public static final String normalInterFailure = "normalInterFailure";
    public static final String fb_error = "fb_error";
    /**
     * Rewarded-video impression events, one per prefix fb, adm and is.
     */
    public static final String fb_rv_impress = "fb_rv_impress";
    public static final String adm_rv_impress = "adm_rv_impress";
    public static final String is_rv_impress = "is_rv_impress";
    /**
     * Interstitial request, impression and error events per prefix; only the impression event
     * exists with the is prefix.
     */
    public static final String fb_iner_rquset = "fb_iner_rquset";
    public static final String adm_iner_rquset = "adm_iner_rquset";
    public static final String fb_iner_impress = "fb_iner_impress";
    public static final String adm_iner_impress = "adm_iner_impress";
    public static final String is_iner_impress = "is_iner_impress";
    public static final String fb_iner_error = "fb_iner_error";
    public static final String adm_iner_error = "adm_iner_error";
    /**
     * Rewarded-click milestones at counts 1, 3, 5, 7, 10 and 15.
     */
    public static final String rvclick_1 = "rvclick_1";
    public static final String rvclick_3 = "rvclick_3";
    public static final String rvclick_5 = "rvclick_5";
    public static final String rvclick_7 = "rvclick_7";
    public static final String rvclick_10 = "rvclick_10";
    public static final String rvclick_15 = "rvclick_15";
    /**
     * Minute milestones at 1, 2, 3, 5, 10, 15, 20, 30 and 60, zero-padded to two digits below ten.
     */
    public static final String tt_01_min = "tt_01_min";
    public static final String tt_02_min = "tt_02_min";
    public static final String tt_03_min = "tt_03_min";
    public static final String tt_05_min = "tt_05_min";
    public static final String tt_10_min = "tt_10_min";
    public static final String tt_15_min = "tt_15_min";
    public static final String tt_20_min = "tt_20_min";
    public static final String tt_30_min = "tt_30_min";
    public static final String tt_60_min = "tt_60_min";
}
