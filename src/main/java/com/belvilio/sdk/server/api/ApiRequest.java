package com.belvilio.sdk.server.api;

import android.content.Context;

import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.data.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call to the platform server: its path under the API host and its form parameters. Every call
 * carries the game id and the signed-in user's id.
 */
public abstract class ApiRequest {

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Game id and user id are put first, so they lead the body. A subclass that puts the same key
     * later replaces the value but keeps its place.
     */
    protected ApiRequest(Context context, String path) {
        this.path = path;
        put("game_id", ConfigReader.getGameId(context));
        put("user_id", UserInfo.getInstance().getUserId());
    }

    protected void put(String key, String value) {
        // A null value is stored as empty, so getBody never has a null to encode.
        params.put(key, value != null ? value : "");
    }

    /**
     * The game server and role that the call is about.
     */
    protected void putRole(String gameName, String serverId, String serverName, String roleId,
                           String roleName, String roleLevel) {
        put("game_name", gameName);
        put("server_id", serverId);
        put("server_name", serverName);
        put("role_id", roleId);
        put("role_name", roleName);
        put("role_level", roleLevel);
    }

    public String getPath() {
        return path;
    }

    /**
     * The parameters, form-encoded in UTF-8.
     */
    public String getBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Example: {a=1, b=x y} gives a=1&b=x+y, since URLEncoder writes a space as '+'.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString();
    }
}
