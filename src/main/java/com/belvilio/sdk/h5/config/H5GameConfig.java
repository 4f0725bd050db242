/*
 * Fixed configuration for one game build: release mode, the start splash on, a set JavaScript
 * bridge name, and constant API and game URLs. The interception level is left at the base default
 * of -1, which turns interception off.
 */
package com.belvilio.sdk.h5.config;

public class H5GameConfig extends IH5GameConfig {

    @Override
    public String getAPIHost() {
        return "https://api.game-platform.example/";
    }

    @Override
    public boolean getBuildConfigDebug() {
        return false;
    }

    @Override
    public String getH5GameHtml() {
        return "https://games.example/game/hw/31005.php";
    }

    @Override
    public String getJavascriptPrefix() {
        return "SneekGame";
    }

    @Override
    public boolean getAutoPopupSplash() {
        return true;
    }

}
