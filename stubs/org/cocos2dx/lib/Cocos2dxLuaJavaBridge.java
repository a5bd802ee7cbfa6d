/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge (org.cocos2dx.lib), whose methods are native and whose
 * Lua scripts are not in this repository. Each call to Lua is recorded (function id or global name, and the value)
 * and printed, so that runs and tests can read what Lua was handed.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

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

    public static synchronized List<Call> getCalls() {
        return new ArrayList<>(CALLS);
    }

    public static synchronized void clearCalls() {
        CALLS.clear();
    }

    private static synchronized int record(String target, String value) {
        Call call = new Call(target, value);
        CALLS.add(call);
        System.out.println("[lua] " + call);
        return 0;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("function#" + luaFunctionId, value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record(luaFunctionName, value);
    }

    public static int retainLuaFunction(int luaFunctionId) {
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return 0;
    }
}
