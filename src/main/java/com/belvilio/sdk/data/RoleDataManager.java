package com.belvilio.sdk.data;

/**
 * The game server and role the player is on now, as the last reports gave them; the reports to
 * the platform server are built from it.
 */
public class RoleDataManager {

    /**
     * One instance for the process, built when the class loads.
     */
    private static final RoleDataManager instance = new RoleDataManager();

    private String gameName = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private boolean vipLevelCompliant = false;

    private RoleDataManager() {
    }

    public static RoleDataManager getInstance() {
        return instance;
    }

    /**
     * Each method locks on its own. A caller reading several getters one after another can mix
     * values from two reports.
     */
    public synchronized void setServerInfo(String gameName, String serverId, String serverName) {
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public synchronized void setRoleInfo(String gameName, String serverId, String serverName,
                                         String roleId, String roleName, String roleLevel) {
        // This also overwrites the server. setServerInfo alone leaves the role fields as they
        // were, and null is stored as given.
        setServerInfo(gameName, serverId, serverName);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    /**
     * Drops the cached server, role and compliance.
     */
    public synchronized void clear() {
        // The lock is reentrant, so calling the synchronized setRoleInfo here does not block. Role
        // reports do not reset compliance; only clear and setVipLevelCompliant change it.
        setRoleInfo("", "", "", "", "", "");
        vipLevelCompliant = false;
    }

    /**
     * Whether the platform server found the current role's VIP level compliant in its answer to
     * the last role report; false while no role is reported.
     */
    public synchronized boolean isVipLevelCompliant() {
        return vipLevelCompliant;
    }

    public synchronized void setVipLevelCompliant(boolean vipLevelCompliant) {
        this.vipLevelCompliant = vipLevelCompliant;
    }

    public synchronized String getGameName() {
        return gameName;
    }

    public synchronized String getServerId() {
        return serverId;
    }

    public synchronized String getServerName() {
        return serverName;
    }

    public synchronized String getRoleId() {
        return roleId;
    }

    public synchronized String getRoleName() {
        return roleName;
    }

    public synchronized String getRoleLevel() {
        return roleLevel;
    }
}
