package com.belvilio.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.server.api.ApiRequest;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.sdk.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the platform server at ApiConfig's host. {@link #execute} is synchronous: run it off the UI
 * thread, or use {@link #executeAsync}.
 */
public class HttpClient {

    /**
     * Connecting and reading each get 5 s, so one call can wait about 10 s.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * Takes the server's answer to a request sent with {@link #executeAsync}, on the main thread.
     */
    public interface AnswerListener {
        void onAnswer(ServerResponse response);
    }

    /**
     * Sends the request on a new thread and hands the server's answer to the listener on the main
     * thread.
     */
    public static void executeAsync(final ApiRequest request, final AnswerListener listener) {
        // The Handler is bound to the main looper, not the calling thread, so any thread may call
        // this.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed call still gives a ServerResponse, built from "".
                final ServerResponse response = new ServerResponse(execute(request));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener must not be null. It is called on failure too.
                        listener.onAnswer(response);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the request's form and returns the answer's body, or "" when there is no host, the
     * call fails or the server does not answer 200.
     */
    public static String execute(ApiRequest request) {
        String host = ApiConfig.getApiHost();
        if (host.isEmpty()) {
            Logger.error("HttpClient: no api host for " + request.getPath());
            return "";
        }
        HttpURLConnection connection = null;
        try {
            String body = request.getBody();
            Logger.debug("HttpClient: " + request.getPath() + " <- " + body);
            // Host and path are joined as they are, so exactly one of them must carry the slash.
            connection = (HttpURLConnection) new URL(host + request.getPath()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // UTF-8 matches the charset stated in Content-Type.
            out.write(body.getBytes("UTF-8"));
            out.close();
            // This sends the request and waits for the status. Any code but 200, including other
            // 2xx codes, counts as failure.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.error("HttpClient: " + request.getPath() + " answered HTTP " + code);
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The body is read in 4096-byte chunks until end of stream (-1).
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            String result = answer.toString("UTF-8");
            Logger.debug("HttpClient: " + request.getPath() + " -> " + result);
            return result;
        } catch (IOException e) {
            Logger.error("HttpClient: " + request.getPath() + " failed: " + e);
            return "";
        } finally {
            // This runs on every path, including the early returns, so no connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
