/*
 * Stand-in for the Cocos engine's script entry (host program, not rebuilt): no script engine
 * runs here, so it prints each script it is given.
 */
package com.cocos.lib;

public class CocosJavascriptJavaBridge {
    public static void evalString(String value) {
        System.out.println("[cocos evalString] " + value);
    }
}
