package com.belvilio.sdk.h5.config;

public abstract class IH5GameConfig {

    /**
     * These are per-instance fields, not constants. H5WebView only compares the level against
     * zero: -1 means off, 0 means off after the first asset hit, 1 means always on.
     */
    public int INTERCEPT_REQUEST_LEVEL_CLOSE = -1;
    public int INTERCEPT_REQUEST_LEVEL_BACKGROUND = 0;
    public int INTERCEPT_REQUEST_LEVEL_WHOLE = 1;

    /**
     * 获取 API Host
     *
     * @return API Host
     */
    public abstract String getAPIHost();

    /**
     * 如果为线上为 false
     *
     * @return 是否打开测试环境
     */
    public abstract boolean getBuildConfigDebug();

    /**
     * 获取 H5 游戏地址
     *
     * @return H5 游戏地址
     */
    public abstract String getH5GameHtml();

    /**
     * H5 JavaScript 与 Native 交互的前缀
     *
     * @return 前缀
     */
    public abstract String getJavascriptPrefix();

    /**
     * 是否自动弹出启动页
     *
     * @return 是否自动弹出启动页
     */
    public abstract boolean getAutoPopupSplash();

    /**
     * WebView 资源拦截级别 (WebResourceRequest) <p>
     * -1:关闭拦截,所有资源都从网络走 <p>
     * 0:拦截请求并从 assets 返回本地资源,首次命中后关闭拦截 <p>
     * 1:始终拦截请求并从 assets 返回本地资源 <p>
     *
     * @return 拦截级别
     */
    public int getInterceptRequestLevel() {
        // With this default, interception starts off, and no asset lookup happens unless a
        // subclass returns 0 or 1.
        return INTERCEPT_REQUEST_LEVEL_CLOSE;
    }

}
