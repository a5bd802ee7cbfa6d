package com.zenvono.pay.aggregate;

import java.util.HashMap;

/**
 * Order fields handed to the aggregate SDK's pay.
 */
public class PayParams extends HashMap<String, String> {
}
