package com.belvilio;

/**
 * Public callbacks of the Unlock SDK. The game implements them and hands them to the methods of
 * {@link IUnlock}.
 */
public interface UnlockInterface {

    /**
     * Result of an SDK call: exactly one of the three methods is called.
     *
     * @param <T> type of the successful result
     */
    interface Callback<T> {
        /**
         * obj is the result. For role reports it is the server's data object as JSON text, which
         * is "{}" when the answer had none.
         */
        void onSuccess(T obj);

        /**
         * For role reports, code and msg come from the server's ErrorCodes.ErrorInfo.
         */
        void onFail(int code, String msg);

        /**
         * Neither onSuccess nor onFail follows this call.
         */
        void onCancel();
    }

    /**
     * Choices of the exit-game dialog.
     */
    interface ExitGameCallback {
        void onExitGame();

        void onReturnGame(boolean isPortrait);

        void onCancel();
    }

    /**
     * Rewarded video events.
     */
    interface AdsListener {
        void onAdsReady(boolean isReady);

        void onAdsStart();

        void onAdsFinish(boolean completed);

        void onAdsError();
    }

    /**
     * Splash overlay events: shown, taken down, or failed.
     */
    interface SplashListener {
        void onPopUp();

        void onRecoUp();

        void onFail(int code, String msg);
    }

    /**
     * Screen recording events; onRecordStop receives the path of the finished video.
     */
    interface RecordListener {
        void onRecordStop(String outputPath);

        void onRecordError();
    }

    /**
     * Handed to translateInit; the SDK calls none of its methods.
     */
    interface InitListener {
    }
}
