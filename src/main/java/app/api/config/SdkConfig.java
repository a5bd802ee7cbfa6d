/*
 * Reads the pay SDK's app config channel once, at class initialization.
 */
package app.api.config;

import com.zenvono.pay.ZenvoNoPaySdk;

public class SdkConfig {
    public static final String  channel = ZenvoNoPaySdk.getInstance().getAppConfig().getChannel();
}
