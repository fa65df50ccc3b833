/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. Constants the app passes.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int INTERACTION_TYPE_DIAL = 5;
    int IMAGE_MODE_LARGE_IMG = 3;

    enum RitScenes {
        HOME_OPEN_BONUS, GAME_GIFT_BONUS, CUSTOMIZE_SCENES
    }
}
