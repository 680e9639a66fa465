// Stand-in for the Cocos2d-x engine's Lua-Java bridge; there is no Lua VM here. What would go to the
// Lua function is written to the Android log (tag Cocos2dxLuaJavaBridge) as "<luaFunctionId> <value>".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + " " + value);
        // Always 0; the engine returns its native call's result.
        return 0;
    }
}
