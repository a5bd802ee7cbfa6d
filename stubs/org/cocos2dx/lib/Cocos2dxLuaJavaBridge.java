/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge (org.cocos2dx.lib), whose methods are native and whose
 * Lua scripts are not in this repository. Each call to Lua is recorded (function id or global name, and the value)
 * and printed, so that runs and tests can read what Lua was handed; calls to a function id that Java released are
 * counted.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    /** One value handed to Lua: to a retained function (by id) or to a global function (by name). */
    public static final class Call {
        public final String target;
        public final String value;

        Call(String target, String value) {
            this.target = target;
            this.value = value;
        }

        @Override
        public String toString() {
            return target + "(" + value + ")";
        }
    }

    private static final List<Call> CALLS = new ArrayList<>();
    /** Releases minus retains of each function id; above 0 the engine has dropped the function. */
    private static final Map<Integer, Integer> RELEASES = new HashMap<>();
    private static int callsAfterRelease;

    public static synchronized List<Call> getCalls() {
        return new ArrayList<>(CALLS);
    }

    public static synchronized void clearCalls() {
        CALLS.clear();
        RELEASES.clear();
        callsAfterRelease = 0;
    }

    /** Test hook: how many calls went to a function id after Java had released it (since clearCalls). */
    public static synchronized int getCallsAfterRelease() {
        return callsAfterRelease;
    }

    private static synchronized int record(String target, String value) {
        Call call = new Call(target, value);
        CALLS.add(call);
        System.out.println("[lua] " + call);
        return 0;
    }

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (RELEASES.getOrDefault(luaFunctionId, 0) > 0) {
            callsAfterRelease++;
        }
        return record("function#" + luaFunctionId, value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record(luaFunctionName, value);
    }

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        RELEASES.merge(luaFunctionId, -1, Integer::sum);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        RELEASES.merge(luaFunctionId, 1, Integer::sum);
        return 0;
    }
}
