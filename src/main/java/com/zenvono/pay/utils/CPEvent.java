package com.zenvono.pay.utils;

/**
 * Game (CP) event names. SDKHelper.noticeCpEvent looks up a public static String field by the name
 * the game's Lua passes and logs its value. No event names are known in this tree, so there are no
 * fields yet: every name the game sends is reported as unknown and no event is logged.
 */
public class CPEvent {
}
