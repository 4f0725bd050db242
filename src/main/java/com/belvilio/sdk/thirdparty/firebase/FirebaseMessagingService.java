/*
 * Firebase messaging service that receives pushes and new registration tokens on a worker thread.
 * Incoming messages have their metadata logged and their data map handed to PushMessageHandler,
 * with this service as the context. A new token goes straight to AdEventReporter.sendPushToken, so
 * here the reporter receives the token string itself.
 */
package com.belvilio.sdk.thirdparty.firebase;

import android.support.annotation.WorkerThread;

import com.google.firebase.messaging.RemoteMessage;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.control.PushMessageHandler;
import com.belvilio.sdk.util.log.Logger;

//Remember to declare this Service in AndroidManifest.xml
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FirebaseMessagingService";

    public FirebaseMessagingService() {
    }

    private void sendTokenToServer(String token){
        AdEventReporter.sendPushToken(this, token);
    }
    @Override
    @WorkerThread
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    @WorkerThread
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A null message is ignored, and an exception from logging or handling is logged rather
        // than rethrown, so a failing handler does not escape this callback.
        if (remoteMessage != null) {
            try {
                Logger.info(TAG, "MessageId -> "+remoteMessage.getMessageId());
                Logger.info(TAG, "MessageType -> "+remoteMessage.getMessageType());
                Logger.info(TAG, "From -> "+remoteMessage.getFrom());
                Logger.info(TAG, "To -> "+remoteMessage.getTo());
                Logger.info(TAG, "Ttl -> "+remoteMessage.getTtl());
                Logger.info(TAG, "SentTime -> "+remoteMessage.getSentTime());
                Logger.info(TAG, "CollapseKey -> "+remoteMessage.getCollapseKey());

                // Only the key/value data payload is forwarded; the notification fields are not
                // passed to the handler.
                PushMessageHandler.handleMessage(this, remoteMessage.getData());
            } catch (Exception e) {
                Logger.error(TAG, "onMessageReceived Exception: " + e.toString());
            }
        }
    }

    @Override
    @WorkerThread
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.info(TAG, "onNewToken() -> onNewToken FireBase Token: " + token);
        sendTokenToServer(token);
    }
}
