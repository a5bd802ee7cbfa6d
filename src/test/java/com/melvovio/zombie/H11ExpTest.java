package com.melvovio.zombie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H11ExpTest {
    static {
        try {
            java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/h11exp/hosts"), "127.0.0.1 localhost www.facebook.com\n");
        } catch (Exception e) { throw new RuntimeException(e); }
        System.setProperty("jdk.net.hosts.file", "/tmp/h11exp/hosts");
    }

    @Test
    public void t() throws Exception {
        java.net.InetAddress a = java.net.InetAddress.getByName("www.facebook.com");
        System.out.println("H11EXP " + a + " reach=" + a.isReachable(3000));
    }
}
