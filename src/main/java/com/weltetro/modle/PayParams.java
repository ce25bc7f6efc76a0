/*
 * Plain record of a payment request: the product, the role, the zone, the account and the game's
 * order id, plus callback data. count and unitprice are ints and default to 0 when unset, while
 * every other field is a string and defaults to null. Setters store values as given, without
 * checks.
 */
package com.weltetro.modle;

public class PayParams {
    private String callbackinfo;//透传参数
    private String callbackurl;//回调地址
    /**
     * A whole-number count, where 0 means both unset and zero.
     */
    private int count;//元宝数量
    private String ext;//扩展参数
    private String pname;//商品名
    private String roleid;//角色id
    private String rolename;//角色名
    private String rolelevel;//角色等级
    private String uid;//用户id
    /**
     * Stored as an int, so the amount is a whole number.
     */
    private int unitprice;//金额
    private String pid;//商品id
    private String username;//账号
    private String zoneid;//区服id
    private String cp_order_id;//游戏订单号

    public void setCallbackinfo(String callbackinfo) {
        this.callbackinfo = callbackinfo;
    }

    public void setCallbackurl(String callbackurl) {
        this.callbackurl = callbackurl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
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

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(int unitprice) {
        this.unitprice = unitprice;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }
}
