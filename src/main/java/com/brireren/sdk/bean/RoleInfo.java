/*
 * Holds a game character's data, which XmSdk.setRoleInfo uploads and which PayInfo can carry along
 * with a purchase. It has plain fields and accessors; no value is checked or converted, so
 * whatever the caller sets is sent as it stands.
 */
package com.brireren.sdk.bean;

/**
 * 角色信息
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Numeric fields such as this one, balance and vip read 0 until they are set, which cannot be
     * told apart from a real zero.
     */
    private int roleLevel;
    private String zoneId;
    private String zoneName;
    private int balance;
    private int vip;
    private String partyName;
    /**
     * This class gives createTime and levelTime no unit or epoch; both are plain longs that
     * default to 0.
     */
    private long createTime;
    private long levelTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(long levelTime) {
        this.levelTime = levelTime;
    }
}
