/*
 * Shared string constants: app ID and key, placement codes named by format, and numeric video
 * scene codes kept as strings.
 */
package com.elroro.android.constants;

public interface CodeConstance {
    String TO_APP_ID = "";
    String TO_APP_KAY = "";
    String CODE_SPLASH = "";
    String CODE_BANNER = "";
    String CODE_INSERT = "";
    String CODE_REWARD = "";
    String CODE_STREAM = "";
    String VIDEO_SCENE_VIP = "1";
    String VIDEO_SCENE_ASSIST = "2";
    String VIDEO_SCENE_SKIN = "3";
    String VIDEO_SCENE_CACHE = "9";
    String VIDEO_SCENE_REWARD = "10";
}
