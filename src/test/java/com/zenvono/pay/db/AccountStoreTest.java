/*
 * Checks AccountStore's saved-account list and per-user flags, reading them back through
 * from(context) as well as through the instance that wrote them. Saving a user puts it at the
 * front. Saving an existing user id again replaces its entry and moves it to the front, and remove
 * drops an entry by user id. Flags are kept per user id, and markReported5 returns true only the
 * first time.
 */
package com.zenvono.pay.db;

import android.content.Context;

import com.zenvono.pay.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 4: the saved accounts (most recent first, one entry per user, kept across instances) and the per-user flags. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a type-2 user from JSON, using the same value for username and name.
     */
    private static UserInfo user(String id, String name, String token) {
        return UserInfo.fromJson("{\"user_id\":\"" + id + "\",\"username\":\"" + name + "\",\"name\":\"" + name
                + "\",\"token\":\"" + token + "\",\"type\":2}");
    }

    /**
     * Each entry is written as username/token, so a replaced token shows which save was kept.
     */
    private List<String> saved() {
        List<String> names = new ArrayList<>();
        for (UserInfo u : AccountStore.from(context).getAccounts()) {
            names.add(u.getUsername() + "/" + u.getToken());
        }
        return names;
    }

    @Test
    public void saveMovesToFrontReplacingTheOldEntryAndRemoveDrops() {
        AccountStore store = AccountStore.getInstance(context);
        // An empty store reports the last username as an empty string.
        assertEquals("", store.getLastUsername());
        store.saveAccount(user("1", "alice", "t1"));
        // saveUser and saveAccount add to the same list; bob was saved last, so he comes first.
        store.saveUser(user("2", "bob", "t2"));
        assertEquals(List.of("bob/t2", "alice/t1"), saved());
        // Saving alice again with t3 replaces her t1 entry instead of adding a second one, and
        // moves her ahead of bob.
        store.saveAccount(user("1", "alice", "t3"));
        assertEquals(List.of("alice/t3", "bob/t2"), saved());
        assertEquals("alice", AccountStore.from(context).getLastUsername());
        // remove takes the user id, not the name.
        store.remove("1");
        assertEquals(List.of("bob/t2"), saved());
    }

    @Test
    public void flagsAreKeptPerUserAndMarkedOnce() {
        UserInfo alice = user("1", "alice", "t1");
        UserInfo bob = user("2", "bob", "t2");
        AccountStore store = AccountStore.getInstance(context);
        // It returns true on the first mark and false on a repeat, and the mark is visible through
        // from(context).
        assertTrue(store.markReported5(alice));
        assertFalse(store.markReported5(alice));
        assertTrue(AccountStore.from(context).isReported5(alice));
        assertFalse(store.isReported5(bob));
        assertFalse(store.isReported1(alice));
        // hasPaid stays false until savePaid is called, and it is kept per user.
        assertFalse(store.hasPaid(alice));
        store.savePaid(alice);
        assertTrue(AccountStore.getInstance(context).hasPaid(alice));
        assertFalse(store.hasPaid(bob));
    }
}
