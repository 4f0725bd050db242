package com.belvilio;

/**
 * Constants of the public SDK API.
 */
public class UnlockConstant {

    /**
     * Where a Facebook share goes. Only MESSENGER_FRIENDS selects Messenger; a null scene counts
     * as 0, the Facebook feed.
     */
    public enum FBShareSceneType {
        FACEBOOK_POSTS(0),
        MESSENGER_FRIENDS(1);

        private final int value;

        FBShareSceneType(int value) {
            this.value = value;
        }

        /**
         * This number, not the ordinal, stands for the scene. Any value other than 1 means the
         * feed, and a null scene counts as 0.
         */
        public int value() {
            return value;
        }
    }

    /**
     * Where a WeChat share goes; the values are WeChat's own scene numbers.
     */
    public enum WXShareSceneType {
        /** 分享到聊天界面 (WXSceneSession) */
        WECHAT_FRIENDS(0),
        /** 分享到朋友圈 (WXSceneTimeline) */
        WECHAT_MOMENTS(1),
        /** 添加到收藏 (WXSceneFavorite) */
        WECHAT_FAVORITE(2);

        private final int value;

        /**
         * The value must stay WeChat's own scene number, so do not renumber these constants.
         */
        WXShareSceneType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
