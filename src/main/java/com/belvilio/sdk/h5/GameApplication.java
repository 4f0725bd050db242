/*
 * Installs MultiDex and gives the UnlockApplication base its test-URL flag and API host from the
 * H5 config. It also exposes that config to the rest of the code through a lazily created static
 * instance that lasts for the whole process.
 */
package com.belvilio.sdk.h5;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.belvilio.UnlockApplication;
import com.belvilio.UnlockSDK;
import com.belvilio.rely.GameConfig;
import com.belvilio.sdk.h5.config.IH5GameConfig;

public class GameApplication extends UnlockApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed before anything else, including the reflective config load on the
        // next line.
        MultiDex.install(base);

        isTestUrl = getH5GameConfig().getBuildConfigDebug();

        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (getH5GameConfig().getBuildConfigDebug()) {
            UnlockSDK.getInstance().setDebug(true);
        }

        GameConfig.GAME_TYPE = 5;
    }

    @Override
    public String getAPIHost() {
        return getH5GameConfig().getAPIHost();
    }

    // -----> 支持 H5 游戏 <-----

    private static IH5GameConfig h5GameConfig;

    /**
     * 返回 H5 游戏配置
     *
     * @return IH5GameConfig
     */
    public static IH5GameConfig getH5GameConfig() {

        // The config class is resolved by name, so it only has to exist at run time; the first
        // successful load is cached and returned on later calls. Each of the three caught failures
        // prints a stack trace and returns null without caching anything, so the next call tries
        // again.
        String className = "com.belvilio.sdk.h5.config.H5GameConfig";

        try {
            if (h5GameConfig == null) {
                h5GameConfig = (IH5GameConfig) Class.forName(className).newInstance();
            }

            return h5GameConfig;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

}
