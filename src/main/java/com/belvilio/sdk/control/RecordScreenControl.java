/*
 * Controls screen recording for an activity through a bound service delegate. initRecord stores
 * the activity and listener, builds an .mp4 output path, reads the display size, then starts and
 * binds a service whose delegate, RecordScreenSer, owns a MediaRecorder. requestRecord applies a
 * debounce and a user-ID check, then asks for permissions. After that it either stops a running
 * recording or opens the system capture prompt, whose result the activity must pass to
 * onActivityResult to obtain a MediaProjection and start recording. On stop, the delegate releases
 * the display and projection, then deletes a failed file or registers a finished one in
 * MediaStore, reporting start and stop events. All state sits in static fields, so initRecord must
 * run first and unbindRecordService ends the session.
 */
package com.belvilio.sdk.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belvilio.R;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.UnlockService;
import com.belvilio.sdk.base.ServiceDelegate;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.util.log.Logger;

import java.io.File;
import java.io.IOException;

public class RecordScreenControl {

    private static final String TAG = "RecordScreenControl";

    //开始录屏标志
    private static final int REQUEST_CODE_SCREEN_CAPTURE = 1925;
    //调用录屏上下文
    private static Activity activity;

    //录屏服务
    private static RecordScreenSer recordService;

    /**
     * Obtained in initRecord, so it stays null until then. While it is null, a granted request in
     * handleRecordPermission returns without any listener callback.
     */
    private static MediaProjectionManager mediaProjectionManager;

    /**
     * Replaced on every accepted capture prompt and handed to the service, which stops it in
     * stopRecord, so each recording needs a fresh consent.
     */
    private static MediaProjection mediaProjection;

    //录屏回调接口
    private static UnlockInterface.RecordListener recordListener;

    //录屏文件路径
    private static String outputPath = "";

    //屏幕宽度
    private static int screenWidth = 720;
    //屏幕高度
    private static int screenHeight = 1280;
    //屏幕DPI
    private static int screenDpi = 360;

    /**
     * 录屏服务连接器
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the binder returned by RecordScreenSer.onBind. setConfig
            // receives the metrics initRecord stored before calling bindService, so it sees the
            // real display size rather than the 720x1280 defaults.
            recordService = ((RecordScreenSer.RecordScreenBinder) service).getService();
            recordService.setConfig(screenWidth, screenHeight, screenDpi);
        }

        // recordService is not cleared here; only unbindRecordService sets it back to null.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 解绑录屏服务
     */
    public static void unbindRecordService() {
        if (null != activity) {
            activity.unbindService(serviceConnection);
            // unbound once: a later destroy finds nothing to unbind, and recording needs a new init
            activity = null;
            recordService = null;
        }
    }

    /**
     * Time of the last call that passed the debounce, in milliseconds.
     */
    private static long lastClickTime = 0;

    /**
     * 获取录屏权限
     */
    public static void requestRecord(final Activity activity) {

        // With lastClickTime at 10000 and now at 11500, the gap of 1500 is under 2000, so the call
        // only shows a toast and returns.
        if (2000L > System.currentTimeMillis() - lastClickTime) {
            ToastUtil.show(RecordScreenControl.activity, R.string.unlock_click_too_fast);
            return;
        }

        lastClickTime = System.currentTimeMillis();

        // lastClickTime has already been updated, so a call rejected for an empty user ID still
        // starts a new 2-second window.
        if (TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
            ToastUtil.show(RecordScreenControl.activity, R.string.unlock_user_id_is_empty);
            return;
        }

        // recordService is set only once the asynchronous bind completes, so a call made right
        // after initRecord, before onServiceConnected, fails here.
        if (recordService == null || recordListener == null) {
            if (null != recordListener) {
                recordListener.onRecordError();
            }
            Logger.error(TAG,"请先初始化录屏功能~",true);
            return;
        }

        // The rationale text combines the record-screen action string with
        // PermissionControl.recordPermissions. A grant continues in handleRecordPermission, while
        // a cancel or an error only notifies the listener.
        String neededPermissionRationale = PermissionControl.getRationale(activity, R.string.unlock_permission_rationale_action_recordscreen, PermissionControl.recordPermissions);
        PermissionControl.requestPermissions(activity, 7103, PermissionControl.recordPermissions, neededPermissionRationale,
                false, new Unlock.SdkCallback() {
                    @Override
                    public void onSuccess(Object message) {
                        handleRecordPermission((String) message);
                    }

                    @Override
                    public void onCancel() {
                        Logger.error(TAG, "RecordScreen Permission Un Authorized onCancel");
                        if (null != recordListener) {
                            recordListener.onRecordError();
                        }

                    }

                    @Override
                    public void onError(ErrorCodes.ErrorInfo error) {
                        Logger.error(TAG, "RecordScreen Permission Un Authorized ");
                        if (null != recordListener) {
                            recordListener.onRecordError();
                        }
                    }

                    /**
                     * 处理拥有录屏权限的情况
                     */
                    private void handleRecordPermission(String message) {
                        // 获取录屏权限成功，判断是否正在录屏,是否需要停止
                        if (recordService.isRunning()) {
                            // 停止录屏
                            if (recordService.stopRecord()) {
                                // The same permission path toggles recording. When a recording is
                                // running it is stopped, and the outer outputPath reported here is
                                // the same value initRecord built and onActivityResult passed to
                                // startRecord.
                                recordListener.onRecordStop(outputPath);
                            } else {
                                recordListener.onRecordError();
                            }
                        } else {
                            // 获取录屏权限
                            if (null == mediaProjectionManager) {
                                return;
                            }
                            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                            // The null check is on requestRecord's own parameter, but the prompt
                            // is started from the activity stored by initRecord. The result
                            // therefore arrives in that stored activity, which has to forward it
                            // to onActivityResult.
                            if (null != activity) {
                                RecordScreenControl.activity.startActivityForResult(captureIntent, REQUEST_CODE_SCREEN_CAPTURE);
                            } else if (null != recordListener) {
                                recordListener.onRecordError();
                            }
                        }
                    }
                }, true);
    }


    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes and a refused prompt are ignored, and a refusal gives the listener
        // no callback.
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && resultCode == Activity.RESULT_OK) {
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            recordService.setMediaProjection(mediaProjection);
            if (null != recordListener) {
                // Only a failed start produces a callback here; a successful start is reported to
                // the listener later, through onRecordStop.
                if (!recordService.startRecord(outputPath, recordListener)) {
                    recordListener.onRecordError();
                }
            }
        }
    }

    /**
     * 初始化录屏功能
     *
     * @param activity       用户上下文
     * @param cpOrderId      用户传入的订单号
     * @param recordListener 录屏回调
     * @return 是否初始化成功
     */
    public static boolean initRecord(Activity activity, String cpOrderId, UnlockInterface.RecordListener recordListener) {
        //初始化录屏

        String userId = UserInfo.getInstance().getUserId();

        // Nothing is stored when these checks fail, so an earlier session's activity and listener
        // stay in place.
        if (null == activity || null == recordListener || TextUtils.isEmpty(userId)) {
            return false;
        }

        RecordScreenControl.activity = activity;
        RecordScreenControl.recordListener = recordListener;

        //获取输出录屏文件的路径
        String recordDir = getRecordDir();
        if (recordDir == null) {
            // scoped storage (API 29+) refuses the shared folder: the app's own movies folder takes it
            recordDir = RecordScreenControl.activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator;
        }
        // A record dir of ".../ScreenRecord/", the configured app id and a current time of
        // 1700000000000 give ".../ScreenRecord/" + appId + "1700000000000.mp4". A new name is
        // built on each init.
        outputPath = recordDir + ConfigReader.getAppId(RecordScreenControl.activity) + System.currentTimeMillis() + ".mp4";

        // MediaProjection exists only from API 21, so older devices fail here after the activity
        // and listener have already been stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取屏幕信息
            DisplayMetrics metrics = new DisplayMetrics();
            RecordScreenControl.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            screenDpi = metrics.densityDpi;
        } else {
            Logger.error(TAG, "Android API LEVEL ( " + Build.VERSION.SDK_INT + " ) 过低", true);
            return false;
        }

        try {
            //绑定录屏服务
            Intent bindIntent = new Intent(RecordScreenControl.activity, UnlockService.class);
            // The intent targets UnlockService and carries the delegate's simple class name as its
            // action. The same intent is used both to start and to bind.
            bindIntent.setAction(RecordScreenSer.class.getSimpleName());
            // Starting the service as well as binding it means it is not destroyed merely because
            // the binding is removed.
            RecordScreenControl.activity.startService(bindIntent);
            mediaProjectionManager = (MediaProjectionManager) RecordScreenControl.activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            // bindService returns before the connection exists, so true means the bind was
            // requested, not that recordService is ready.
            RecordScreenControl.activity.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {
            // startService can throw IllegalStateException when the app is not allowed to start
            // services at that moment.
            return false;
        }
        return true;
    }


    /**
     * 获取录屏文件存储目录
     *
     * @return 目录路径，不可用时为 null
     */
    public static String getRecordDir() {
        String recordDir = null;
        // Storage that is not mounted yields null, and the caller falls back to the app's own
        // movies folder.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // This gives a folder named ScreenRecord under the external storage root, ending with
            // a separator so a file name can be appended directly.
            recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ScreenRecord" + File.separator;

            File file = new File(recordDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    // A directory that cannot be created yields null, which triggers the same
                    // fallback.
                    recordDir = null;
                }
            }

        }
        return recordDir;
    }


    /**
     * Service logic run inside a host Service passed to the constructor. It records the screen
     * into one MediaRecorder that is reused between recordings and reports each start and stop
     * through AdEventReporter.
     */
    public static class RecordScreenSer extends ServiceDelegate {

        private final static String TAG = RecordScreenControl.TAG + "$RecordScreenSer";

        // 视频服务录屏是否运行
        private boolean recording = false;
        /**
         * Created once in onCreate and returned to its idle state with reset after each recording,
         * so a single instance serves every session until onDestroy releases it.
         */
        private MediaRecorder mediaRecorder;
        private MediaProjection mediaProjection;
        private VirtualDisplay virtualDisplay;
        /**
         * Overwritten by setConfig, so these values apply only if setConfig never runs.
         */
        private int width = 720;
        private int height = 1080;
        private int dpi = 360;
        /**
         * Milliseconds at start; used for the duration and the stop report, and reset to 0 after
         * each stop.
         */
        private long startTime = 0;
        /**
         * Static fields that shadow the outer class's fields of the same names. setupRecorder and
         * the limit listener read these copies.
         */
        private static String outputPath = "";

        private static UnlockInterface.RecordListener recordListener;

        private HandlerThread handlerThread;

        public RecordScreenSer(Service service) {
            super(service);
        }


        @Override
        public void onCreate() {
            handlerThread = new HandlerThread(TAG + "_Thread", Process
                    .THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            recording = false;
            mediaRecorder = new MediaRecorder();
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Every bind gets a new binder, but each one returns this same delegate.
            return new RecordScreenBinder();
        }


        @Override
        public boolean onUnbind(Intent intent) {
            // Returning false means onRebind is not called when clients bind again later.
            return false;
        }

        @Override
        public void onStart(Intent intent, int startId) {

        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_STICKY asks the system to recreate the service after it is killed.
            return Service.START_STICKY;
        }

        @Override
        public void onDestroy() {
            // a recording still running is stopped, and the recorder and thread go with the service
            if (recording) {
                stopRecord();
            }
            mediaRecorder.release();
            handlerThread.quitSafely();
        }

        public class RecordScreenBinder extends UnlockService.UnlockBinder {

            public RecordScreenSer getService() {
                return RecordScreenSer.this;
            }
        }


        /**
         * 设置录屏宽高
         */
        public void setConfig(int w, int h, int dpi) {

            // Only h selects the size. h=1080 gives 1920x1080, h=720 gives 1280x720, and any other
            // value, such as 2340, gives 1280x720.
            switch (h) {
                case 1080:
                    this.width = 1920;
                    this.height = h;
                    break;
                case 720:
                    this.width = 1280;
                    this.height = h;
                    break;
                default:
                    this.width = 1280;
                    this.height = 720;
                    break;
            }
            // dpi passes through unchanged, while w is used only in the log line.
            this.dpi = dpi;
            Logger.debug(TAG, "原始 -> width = " + w + " height = " + h + " dpi = " + dpi);
            Logger.debug(TAG, "转化 -> width = " + this.width + " height = " + this.height + " dpi = " + this.dpi);

        }

        /**
         * 配置MediaProjection
         */
        public void setMediaProjection(MediaProjection mediaProjection) {
            // Must be called before startRecord, since startRecord refuses to run while this field
            // is null.
            this.mediaProjection = mediaProjection;
        }


        /**
         * 判断是否录屏
         *
         * @return isRecord true表示正在录屏
         */
        public boolean isRunning() {
            return recording;
        }


        /**
         * 开始录屏
         *
         * @param outputPath     录屏文件输出路径
         * @param recordListener 录屏回调
         * @return 是否录屏成功
         */
        public boolean startRecord(String outputPath, UnlockInterface.RecordListener recordListener) {
            // 是否处于录制状态
            if (mediaProjection == null || recording) {
                // Failure paths report the start event with 0 as the first value; the success path
                // passes 1.
                AdEventReporter.report(hostService, "recordscreen_start", 0, 0, 0);
                return false;
            }
            // An empty path is rejected only when a listener is supplied.
            if (TextUtils.isEmpty(outputPath) && null != recordListener) {
                AdEventReporter.report(hostService, "recordscreen_start", 0, 0, 0);
                return false;
            }

            // Stored in static fields so that setupRecorder and the size and duration limit
            // listener can read them.
            RecordScreenSer.outputPath = outputPath;
            RecordScreenSer.recordListener = recordListener;

            // The order matters. The recorder must be prepared before its surface exists for the
            // virtual display, and the display must feed that surface before start. If either
            // fails, the recorder is reset and the start fails.
            if (!setupRecorder() || !createVirtualDisplay()) {
                mediaRecorder.reset();
                AdEventReporter.report(hostService, "recordscreen_start", 0, 0, 0);
                return false;
            }

            // Called only after prepare succeeded and the virtual display is already feeding the
            // recorder's surface.
            mediaRecorder.start();

            startTime = System.currentTimeMillis();

            recording = true;

            AdEventReporter.report(hostService, "recordscreen_start", 1, 0, 0);

            return true;
        }

        /**
         * 停止录制
         *
         * @return 是否停止成功
         */
        public boolean stopRecord() {

            // Copied before startTime is cleared so the success report can include the start time.
            long recordEventTime = startTime;
            long recordLength = 0;
            if (!recording) {
                AdEventReporter.report(hostService, "recordscreen_stop", 0, 0, 0);
                return false;
            }
            // Cleared before stopping, so a second stop, for example from the limit listener
            // racing a user stop, returns false.
            recording = false;

            // stop throws when no data has come in yet: the file is no video then, and is dropped
            // after the display and projection are released.
            boolean stopped = true;
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Logger.error(TAG, "stop -> " + e);
                stopped = false;
            }
            // reset puts the recorder back in its initial state so setupRecorder can configure it
            // again for the next recording.
            mediaRecorder.reset();

            virtualDisplay.release();

            // Ends this consent; the next recording needs another pass through requestRecord and
            // onActivityResult.
            mediaProjection.stop();

            if (!stopped) {
                new File(outputPath).delete();
                AdEventReporter.report(hostService, "recordscreen_stop", 0, 0, 0);
                startTime = 0;
                return false;
            }

            // Runs while startTime still holds the start time, so the MediaStore row can carry a
            // duration.
            saveToMediaStore(outputPath);

            // The byte size of the finished file, or 0 when it is missing.
            recordLength = getFileLength(outputPath);

            AdEventReporter.report(hostService, "recordscreen_stop", 1, recordEventTime, recordLength);

            startTime = 0;
            return true;
        }

        //配置MediaRecorder
        private boolean setupRecorder() {
            // MediaRecorder requires this order: sources first, then the output format, then the
            // output file, size and encoders, and finally prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 3 * 1024 * 1024 = 3,145,728 bits per second.
            mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(30);
            // 150 * 1024 * 1024 = 157,286,400 bytes. Reaching it triggers onInfo with
            // MAX_FILESIZE_REACHED.
            mediaRecorder.setMaxFileSize(150 * 1024 * 1024);
            // 100000 ms is 100 seconds, after which onInfo receives MAX_DURATION_REACHED.
            mediaRecorder.setMaxDuration(100000);


            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                private void stopRecordingOnLimit() {

                    // The listener is notified only when stopRecord succeeds; a failed stop here
                    // produces no callback.
                    if (stopRecord()) {
                        recordListener.onRecordStop(outputPath);
                    }

                }

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        Logger.error(TAG, "Maximum Duration Reached");
                        stopRecordingOnLimit();
                    } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        Logger.error(TAG, "Maximum Filesize Reached");
                        stopRecordingOnLimit();
                    }
                }
            });

            // A prepare failure returns false, and startRecord does not start.
            try {
                mediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Returns 0 for an empty path or a missing file, and the byte count otherwise.
         */
        private long getFileLength(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return 0;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                return 0;
            }
            return file.length();
        }

        private boolean createVirtualDisplay() {
            try {
                // Apps targeting API 34 must register a callback before the capture starts.
                mediaProjection.registerCallback(new MediaProjection.Callback() {
                }, null);
                // The virtual display mirrors the screen into the recorder's input surface at the
                // converted size. If this throws, false is returned and startRecord does not start.
                virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, dpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
                // On success the virtual display is kept in a field so stopRecord can release it.
                return true;
            } catch (IllegalStateException e) {
                //录屏异常
                return false;
            }
        }


        /**
         * 更新视频信息，通知系统扫描
         */
        private void saveToMediaStore(String videoPath) {
            // An empty path or a missing file is skipped silently.
            if (TextUtils.isEmpty(videoPath)) return;
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) return;
            long current = System.currentTimeMillis();

            ContentResolver contentResolver = hostService.getContentResolver();

            ContentValues values = buildVideoValues(hostService, videoFile, current);

            //execute and get result
            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the row cannot be added, and that outcome is only logged.
            Logger.debug(TAG, String.valueOf(uri));
        }

        private ContentValues buildVideoValues(Context context, File videoFile, long current) {
            ContentValues videoValues = new ContentValues();
            videoValues.put(MediaStore.Video.Media.TITLE, videoFile.getName());
            videoValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
            videoValues.put(MediaStore.Video.Media.MIME_TYPE, getMimeType(videoFile.getName()));

            // The same timestamp is used for the taken, modified and added dates.
            videoValues.put(MediaStore.Video.Media.DATE_TAKEN, current);
            videoValues.put(MediaStore.Video.Media.DATE_MODIFIED, current);
            videoValues.put(MediaStore.Video.Media.DATE_ADDED, current);
            // DATA carries the file's absolute path, pointing the MediaStore row at the existing
            // file.
            videoValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
            videoValues.put(MediaStore.Video.Media.SIZE, videoFile.length());

            // A duration is added only when startTime exceeds this constant. A start at T saved at
            // T+30000 stores 30000 ms.
            if (startTime > 1504195200) {
                long duration = System.currentTimeMillis() - startTime;
                videoValues.put(MediaStore.Video.Media.DURATION, duration);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // These are the sizes chosen by setConfig, not the raw screen dimensions.
                videoValues.put(MediaStore.Video.Media.WIDTH, width);
                videoValues.put(MediaStore.Video.Media.HEIGHT, height);
            }
            return videoValues;
        }

        @SuppressLint("DefaultLocale")
        private String getMimeType(String fileName) {
            // Names ending in "3gp" map to video/3gp. Everything else, including the .mp4 names
            // used here, maps to video/mp4, the container set in setupRecorder.
            String mime = "video/3gp";
            // Lowercasing lets names such as "A.MP4" match too.
            String lowerName = fileName.toLowerCase();
            if (lowerName.endsWith("mp4") || lowerName.endsWith("mpeg4")) {
                mime = "video/mp4";
            } else if (lowerName.endsWith("3gp")) {
                mime = "video/3gp";
            } else {
                mime = "video/mp4";
            }
            return mime;
        }
    }
}
