package com.melvovio.zombie;

import com.zenvono.pay.ZenvoNoPaySdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void startReachesInitSuccess() {
        TestEnv.startMain();
        assertTrue(ZenvoNoPaySdk.sdkInitialized);
    }

    @Test
    public void firstLoginHandsLuaIdAndToken() {
        String value = TestEnv.startAndLogin();
        System.out.println("LOGIN " + value);
        assertTrue(value.contains("__"));
    }
}
