/*
 * Plain record of role and account details for game logging. Every field is a string, gold and
 * level included, so any numeric check is left to whoever sets or reads them. Unset fields stay
 * null, and no setter validates or trims its input.
 */
package com.weltetro.modle;

public class LogData {
    private String gameversion;//游戏版本
    private String gold;//元宝
    private String level;//角色等级
    private String roleid;//角色id
    private String rolename;//角色名
    private String zoneName;//区服名
    private String zoneId;//区服id
    private String uid;//用户id
    private String username;//账号

    public void setGameversion(String gameversion) {
        this.gameversion = gameversion;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
