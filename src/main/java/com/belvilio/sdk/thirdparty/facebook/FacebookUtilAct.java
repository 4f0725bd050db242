/*
 * Runs one Facebook operation inside a translucent activity, chosen by the int extra "op" and
 * configured by the Bundle extra "data" on the launching intent. onCreate checks that both extras
 * exist (finishing at once if not), creates the Facebook CallbackManager, and then dispatches the
 * op code to a login, link share, photo share, app invite or like-page task. Each task is started
 * with this delegate, whose getCallbackManager exposes the manager, and onActivityResult forwards
 * every activity result to that manager. The manager must therefore exist before any task opens a
 * Facebook screen.
 */
package com.belvilio.sdk.thirdparty.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.CallbackManager;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.base.ActivityDelegate;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.thirdparty.facebook.holder.FacebookCallbackHolder;
import com.belvilio.sdk.thirdparty.facebook.result.FbDataCallback;
import com.belvilio.sdk.thirdparty.facebook.task.AppInviteTask;
import com.belvilio.sdk.thirdparty.facebook.task.LikePageTask;
import com.belvilio.sdk.thirdparty.facebook.task.LoginTask;
import com.belvilio.sdk.thirdparty.facebook.task.ShareLinkTask;
import com.belvilio.sdk.thirdparty.facebook.task.SharePhotoTask;

public class FacebookUtilAct extends ActivityDelegate{
    private static final String TAG = FacebookUtilAct.class.getSimpleName();

    /**
     * Created only in onCreate after the intent check passes, so it stays null when the activity
     * finishes early for missing extras.
     */
    private CallbackManager callbackManager;

    public FacebookUtilAct(Activity act) {
        super(act);
    }

    private void initCallbackManager(){
        this.callbackManager = CallbackManager.Factory.create();
    }

    private void doFbSharePhoto(Bitmap bitmap, Bundle data) {
        Logger.debug(TAG, "doFbSharePhoto() called Bitmap");
        String photoContentUrl = data.getString("photo_content_url");
        new SharePhotoTask(this, bitmap,photoContentUrl).start();
    }

    private void doFbLogin(Bundle data) {
        Logger.debug(TAG, "doFbLogin() called");
        new LoginTask(this,data.getStringArray("login_permissions"),data.getBoolean("with_publish")).start();
    }

    /**
     * Only checks that both extras are present; their values and types are read later by
     * dispatchOp and the do* methods.
     */
    private boolean hasOpAndData(Intent intent){
        if(intent==null){
            return false;
        }
        if(intent.hasExtra("op") && intent.hasExtra("data")){
            return true;
        }
        return false;
    }

    /**
     * A missing "op" reads as -1, and any value outside 0 to 4 matches no case, so no task starts
     * and the activity is not finished here.
     */
    private void dispatchOp(Intent intent){
        int op = intent.getIntExtra("op",-1);
        Bundle data = intent.getBundleExtra("data");
        switch (op) {
            case 0: //login
                doFbLogin(data);
                return;
            case 1: //share link
                doFbShareLinkContent(data);
                return;
            case 2: //share bitmap
                // The bitmap travels through the FacebookApi singleton rather than the intent; the
                // "data" bundle only supplies the optional photo content URL.
                if(FacebookApi.getInstance().shareBitmap!=null)
                    doFbSharePhoto(FacebookApi.getInstance().shareBitmap, data);
                else{
                    // Without a bitmap the pending data callback gets SHARE_BITMAP_MISSING, is
                    // cleared so a later operation cannot reuse it, and the activity closes.
                    Unlock.SdkCallback<FbDataCallback> callback = FacebookCallbackHolder.getInstance().getFbDataCallback();
                    if(callback!=null){
                        callback.onError(ErrorCodes.SHARE_BITMAP_MISSING);
                    }
                    FacebookCallbackHolder.getInstance().setFbDataCallback(null);
                    UnlockGameActivity.finish();
                }
                return;
            case 3: //app invite
                doFbAppInvite(data);
                return;
            case 4: //like page
                doFbLikePage(data);
                return;
        }
    }

    private void doFbShareLinkContent(Bundle data) {

        Logger.debug(TAG, "doFbShareLinkContent() called");
        String contentUrl = data.getString("link_content_url");
        String itemTitle = data.getString("link_content_title");
        String imageUrl = data.getString("link_image_url");
        String itemDesc = data.getString("link_content_description");

        new ShareLinkTask(this, contentUrl,itemTitle,imageUrl, itemDesc).start();
    }

    private void doFbAppInvite(Bundle data) {
        Logger.debug(TAG, "doFbAppInvite() called");
        // Each key must match, character for character, the one the caller used when filling the
        // data bundle; an unmatched key yields null.
        String inviteLinkUrl = data.getString("inivte_link_url");
        String inviteImageUrl = data.getString("invite_img_url");
        new AppInviteTask(this, inviteLinkUrl,inviteImageUrl,data.getString("invite_promotion_text"),data.getString("invite_promotion_code")).start();
    }

    private void doFbLikePage(Bundle data) {
        Logger.debug(TAG, "doFbLikePage() called");
        String pageUrl = data.getString("like_page_url");
        new LikePageTask(this, pageUrl).start();
    }

    @Override
    public void onCreate(Bundle saved) {
        // The intent comes from the hosting activity, and the extras are validated before the
        // callback manager is created.
        Intent intent = UnlockGameActivity.getIntent();
        if(!hasOpAndData(intent)){
            UnlockGameActivity.finish();
            return;
        }
        initCallbackManager();
        dispatchOp(intent);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the Facebook SDK route login and share dialog results to whatever callbacks the
        // tasks registered on this manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * A translucent, fullscreen, title-less theme, so this activity adds no visible frame of its
     * own while a task runs.
     */
    public static int getThemeResId(){
        return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
