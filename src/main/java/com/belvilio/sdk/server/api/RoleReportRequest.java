package com.belvilio.sdk.server.api;

import android.content.Context;

/**
 * Reports a role event (create, enter, levelup, quit, select, completenewbie, completealldaily,
 * joingameguild) with the role's fields.
 */
public class RoleReportRequest extends ApiRequest {

    public RoleReportRequest(Context context, String event, String gameName, String serverId, String serverName,
                             String roleId, String roleName, String roleLevel) {
        super(context, "report/role");
        // The event goes before the role fields, after game_id and user_id.
        put("event", event);
        putRole(gameName, serverId, serverName, roleId, roleName, roleLevel);
    }
}
