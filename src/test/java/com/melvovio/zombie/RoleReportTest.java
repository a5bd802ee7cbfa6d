/*
 * Feeds role JSON through the Lua-facing SDKHelper calls and checks where it lands: the SDK's
 * stored user role and the backend account's roles map, keyed by role id.
 */
package com.melvovio.zombie;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.entity.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Role data from Lua: onCreateRole only parses, setUserInfo reports and keeps the role, userLevelUp reports the level. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    /**
     * Filled by String.format, where %s is the role id and %d the level; ("r1", 12) gives roleId
     * r1 and roleLevel 12.
     */
    private static final String ROLE = "{\"roleId\":\"%s\",\"roleName\":\"Hero\",\"roleLevel\":%d,\"zoneId\":\"z1\","
            + "\"zoneName\":\"Zone 1\",\"vip\":0,\"coin\":5}";

    @Test
    public void setUserInfoReportsTheRoleAndUserLevelUpTheNewLevel() {
        // The login result is split on "__", and its first part names the backend account.
        String name = TestEnv.startAndLogin().split("__")[0];
        SDKHelper.onCreateRole(String.format(ROLE, "created", 1));
        SDKHelper.setUserInfo(String.format(ROLE, "r1", 12));
        TestEnv.waitUntil(() -> ZenvoNoPaySdk.getInstance().getUserInfo().getRole() != null);
        RoleInfo role = ZenvoNoPaySdk.getInstance().getUserInfo().getRole();
        assertEquals("r1", role.roleId);
        assertEquals(12, role.roleLevel);
        assertFalse(roles(name).containsKey("created"));

        SDKHelper.userLevelUp(String.format(ROLE, "r1", 13));
        // The backend keeps role_level as a string, hence the comparison with "13".
        TestEnv.waitUntil(() -> "13".equals(((Map<?, ?>) roles(name).get("r1")).get("role_level")));
    }

    private static Map<?, ?> roles(String name) {
        return (Map<?, ?>) TestEnv.server().account(name).get("roles");
    }
}
