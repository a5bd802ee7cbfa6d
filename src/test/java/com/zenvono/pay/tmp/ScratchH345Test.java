package com.zenvono.pay.tmp;

import com.melvovio.zombie.TestEnv;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchH345Test {
    @Test
    public void scratch() {
        TestEnv.startAndLogin();
        System.out.println("ORDER " + TestEnv.post("api/pay/order/new", "subject", "60 Gems", "body", "gem60", "fee", "6.00", "vorderid", "x"));
        System.out.println("AREA " + TestEnv.post("api/app/area"));
        System.out.println("BIND " + TestEnv.post("api/user/bind_list"));
        System.out.println("TOKEN " + app.api.AppApi.getAccountApi().getToken());
    }
}
