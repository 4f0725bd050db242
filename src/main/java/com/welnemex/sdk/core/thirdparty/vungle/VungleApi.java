/*
 * Wraps the Vungle rewarded-ad library in a singleton that the game calls to check readiness, play
 * ads and signal destroy. advertReady stores the activity, listener and placement, then either
 * reports that the ad is ready or starts init or a load, whose result comes back later through the
 * AdsListener. advertShow plays the placement stored by advertReady, so advertReady must be called
 * first. The load and play callbacks ignore other placements and forward events to the game's
 * AdsListener and to LogReportControl. Each public entry first checks through isClassRun that the
 * ad and networking library classes are present, and returns early if they are not.
 */
package com.welnemex.sdk.core.thirdparty.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.google.gson.Gson;
import com.moat.analytics.mobile.vng.MoatFactory;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.control.AdsControl;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.ui.VungleActivity;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VungleApi extends BaseThirdPartyApi {

    private final String tag = "AdsControl-" + VungleApi.class.getSimpleName();
    /**
     * Created lazily by getInstance with double-checked locking on the class.
     */
    private static VungleApi instance;

    /**
     * These fields are set by advertReady and read by the callbacks below; placementId stays empty
     * until advertReady succeeds, and advertShow refuses to play before then.
     */
    private VungleLoadListener loadListener = null;
    private VunglePlayListener playListener = null;
    private String placementId = "";
    private Activity activity = null;
    private ISDK.AdsListener adsListener;

    private VungleApi() {
    }

    private AdConfig createAdConfig() {
        AdConfig adConfig = new AdConfig();
        // Every play uses this config, so the back button is not enabled at once.
        adConfig.setBackButtonImmediatelyEnabled(false);
        return adConfig;
    }

    public static VungleApi getInstance() {
        if (instance == null) {
            synchronized (VungleApi.class) {
                if (instance == null) {
                    instance = new VungleApi();
                }
            }
        }
        return instance;
    }

    /**
     * 游戏调用这里,获取广告是否准备好同时会初始化Vungle广告
     */
    public boolean advertReady(Activity activity, String adPosition, ISDK.AdsListener listener) {

        // A frame from the current stack goes to isClassRun, which also checks that the required
        // library classes load; if they do not, the call returns false.
        if (!this.isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }

        BlackLog.showLogD(tag, "AdvertReady -> adPosition:" + adPosition);

        // Ads need a logged-in user; with no user id nothing is stored and no loading starts.
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())){
            CustomLog.showLogE(tag, "AdvertReady.UserId == null | Empty");
            return false;
        }

        if (null == activity) {
            CustomLog.showLogE(tag, "AdvertReady.Activity == null");
            return false;
        }

        if (null == listener) {
            CustomLog.showLogE(tag, "AdvertReady.AdsListener == null");
            return false;
        }

        // These are stored before any readiness check, so each call replaces the listener and
        // placement that later callbacks report to, even when it returns false.
        this.activity = activity;
        this.adsListener = listener;
        this.placementId = adPosition;

        if (null == loadListener) {
            loadListener = new VungleLoadListener();
        }

        // Three results: if initialized and playable, return true; if initialized but not
        // playable, start a load and return false; if not initialized, start init, which loads on
        // success, and return false. In the false cases readiness reaches the game later through
        // loadListener.
        if (Vungle.isInitialized()) {
            if (!Vungle.canPlayAd(placementId)) {
                Vungle.loadAd(placementId, loadListener);
            } else {
                return true;
            }
        } else {
            initVungle(activity);
        }
        return false;
    }

    /**
     * 游戏调用这里播放广告
     */
    public boolean advertShow(Activity activity) {

        if (!this.isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }

        BlackLog.showLogD(tag, "AdvertShow - isInitialized = " + Vungle.isInitialized());

        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())){
            CustomLog.showLogE(tag, "UserId == null | Empty");
            return false;
        }

        // Both listeners are created here too, because the load path below needs loadListener.
        if (null == playListener) {
            playListener = new VunglePlayListener();
        }

        if (null == loadListener) {
            loadListener = new VungleLoadListener();
        }

        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        // A play starts only if the ad is cached; otherwise this call starts a load and returns
        // false, and the game learns of readiness later.
        if (Vungle.isInitialized()) {

            BlackLog.showLogD(tag, "PlayAd - canPlayAd = " + Vungle.canPlayAd(placementId));

            if (Vungle.canPlayAd(placementId)) {
                Vungle.playAd(placementId, createAdConfig(), playListener);
                return true;
            } else {
                Vungle.loadAd(placementId, loadListener);
            }
        } else {
            // Init needs a stored listener, so it is skipped unless advertReady has succeeded
            // before.
            if (null != adsListener){
                initVungle(activity);
            }else {
                CustomLog.showLogE(tag, "VungleAds.AdsCallback == null");
            }
        }
        return false;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, Class... classes) {

        try {

            // Naming these classes throws NoClassDefFoundError when any of them is missing from
            // the app; this is caught below, so the check returns false instead of crashing.
            Class[] requiredClasses = new Class[]{
                    GsonConverterFactory.class,
                    Gson.class,
                    HttpLoggingInterceptor.class,
                    OkHttpClient.class,
                    Okio.class,
                    Retrofit.class,

                    MoatFactory.class,
                    Vungle.class,
                    VungleActivity.class,
                    LoadAdCallback.class};

            return super.isClassRun(stackTraceElement, requiredClasses);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(tag, e.toString());
        }
        return false;
    }

    /**
     * 由游戏的onDestroy回调
     */
    public void onDestroy() {
        // Apart from the class check, this only logs.
        if (!this.isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(tag, "onDestroy");
    }

    private void initVungle(Activity activity) {

        String vungleAppID = GameConfig.getVungleAppId();
        // With no app id configured, Vungle is never initialized and advertReady keeps returning
        // false.
        if (TextUtils.isEmpty(vungleAppID)) {
            return;
        }

        Vungle.init(vungleAppID, activity.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                BlackLog.showLogD(tag, "Vungle.init onSuccess()");
                // The requested placement is loaded once init is done.
                if (null != loadListener) {
                    Vungle.loadAd(placementId, loadListener);
                }
            }

            @Override
            public void onError(VungleException exception) {
                BlackLog.showLogE(tag, "Vungle.init onError() -> " + exception.toString());
            }

            // The parameter hides the field, so the stored placement, not the cached one, is
            // passed to loadListener through VungleApi.this.
            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                BlackLog.showLogI(tag, "Vungle.init onAutoCacheAdAvailable() -> placementId = " + placementId);
                if (null != loadListener) {
                    BlackLog.showLogD(tag, "Vungle.init onAutoCacheAdAvailable() -> " + "onAdLoad()");
                    loadListener.onAdLoad(VungleApi.this.placementId);
                }
            }
        });
    }

    /**
     * Receives load results for every placement but acts only on the one stored by advertReady.
     */
    private class VungleLoadListener implements LoadAdCallback {

        @Override
        public void onAdLoad(String id) {
            boolean canPlayAd = Vungle.canPlayAd(id);
            BlackLog.showLogD(tag,
                    "onAdsReady onAdLoad -> " + id + " canPlayAd = " + canPlayAd + " mPlacementReferenceId = " + placementId);
            if (null != adsListener && placementId.equals(id)) {
                // A playable ad is passed to AdsControl.switchReady; otherwise another load starts
                // and the game is told the ad is not ready yet.
                if (canPlayAd) {
                    AdsControl.switchReady(activity, adsListener);
                } else {
                    Vungle.loadAd(id, this);
                    adsListener.onAdsReady(canPlayAd);
                }
            }
        }

        @Override
        public void onError(String id, VungleException exception) {
            BlackLog.showLogD(tag,
                    "onAdsReady onError -> Load - " + id + " - exception = " + exception.getMessage()
                            + " mPlacementReferenceId = " + placementId);
            if (null != adsListener && placementId.equals(id)) {
                // A load failure is reported as adsend code 0, the same code as a play error.
                adsListener.onAdsError();
                if (null != activity) {
                    LogReportControl.reportAds(activity, "vungle", placementId, "adsend", 0);
                }
            }
        }
    }

    /**
     * Sends the game's end event once per play and logs adsend codes: 1 completed, 2 clicked, 3
     * neither, 0 error.
     */
    private class VunglePlayListener implements PlayAdCallback {

        // Set once the game has been told of this play's end, and once its click is reported: the
        // library fires both the deprecated onAdEnd and onAdRewarded/onAdClick for one play.
        private boolean finished;
        private boolean clicked;

        @Deprecated
        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            BlackLog.showLogD(tag,
                    "onAdsFinish onAdEnd -> " + id + " - completed = " + completed + " - isCTAClicked = " + isCTAClicked
                            + " mPlacementReferenceId = " + placementId);
            // Example: if onAdRewarded has already set finished and logged 1, and onAdClick has
            // not run, then onAdEnd with completed and clicked true sends no second finish and no
            // second 1, but logs 2.
            if (null != adsListener && placementId.equals(id)) {
                // Completed and clicked are reported separately, so one ad end can send both 1 and
                // 2, each unless onAdRewarded or onAdClick has sent it already.
                if (!finished) {
                    adsListener.onAdsFinish(completed);
                }
                if (null != activity && completed && !finished) {
                    LogReportControl.reportAds(activity, "vungle", placementId, "adsend", 1);
                }
                if (null != activity && isCTAClicked && !clicked) {
                    LogReportControl.reportAds(activity, "vungle", placementId, "adsend", 2);
                }
                finished = true;
                clicked = clicked || isCTAClicked;
                // Code 3 marks a play that ended neither completed nor clicked.
                if (null != activity && !completed && !isCTAClicked) {
                    LogReportControl.reportAds(activity, "vungle", placementId, "adsend", 3);
                }
            }
        }

        @Override
        public void onAdEnd(String id) {
            // The one-argument end callback only logs; the end is handled by the three-argument
            // version and onAdRewarded.
            BlackLog.showLogD(tag, "onAdsFinish onAdEnd ->  mPlacementReferenceId = " + placementId);
        }

        @Override
        public void onAdStart(String id) {
            BlackLog.showLogD(tag,
                    "onAdsStart onAdStart -> " + id + " mPlacementReferenceId = " + placementId);
            // The flags are reset on every start, before the placement check, so each play begins
            // with no end or click recorded.
            finished = false;
            clicked = false;
            if (null != adsListener && placementId.equals(id)) {
                adsListener.onAdsStart();
                if (null != activity) {
                    LogReportControl.reportAds(activity, "vungle", placementId, "adsstart", 1);
                }
            }
        }

        @Override
        public void onAdRewarded(String id) {
            BlackLog.showLogD(tag,
                    "onAdsFinish onAdRewarded ->  mPlacementReferenceId = " + placementId);
            if (null != adsListener && placementId.equals(id) && !finished) {
                // onAdRewarded and the deprecated onAdEnd both end a play; the first tells the game.
                finished = true;
                adsListener.onAdsFinish(true);
                if (null != activity) {
                    LogReportControl.reportAds(activity, "vungle", placementId, "adsend", 1);
                }
            }
        }

        @Override
        public void onAdLeftApplication(String id) {

        }

        @Override
        public void onAdClick(String id) {
            BlackLog.showLogD(tag,
                    "onAdsFinish onAdClick ->  mPlacementReferenceId = " + placementId);
            if (null != adsListener && placementId.equals(id) && !clicked) {
                // A click is reported here or in the deprecated onAdEnd, whichever comes first.
                clicked = true;
                if (null != activity) {
                    LogReportControl.reportAds(activity, "vungle", placementId, "adsend", 2);
                }
            }
        }

        @Override
        public void onError(String id, VungleException exception) {
            BlackLog.showLogD(tag,
                    "onAdsError onError -> Play - " + id + " - exception = " + exception.getMessage()
                            + " mPlacementReferenceId = " + placementId);
            // A play failure also tells the game onAdsError and logs adsend code 0.
            if (null != adsListener && placementId.equals(id)) {
                adsListener.onAdsError();
                if (null != activity) {
                    LogReportControl.reportAds(activity, "vungle", placementId, "adsend", 0);
                }
            }
        }
    }
}
