/*
 * Holds a server reply that most calls in APIInterface share: a response code and message, a user
 * object, a notification count and a set of string IDs. Each reply fills only the fields it
 * carries. Fields a reply leaves unset are null, and notification_count is 0.
 */
package com.eldalio.zappclassroom.response;

import com.eldalio.zappclassroom.models.user;

public class ListResponse {

    /**
     * These fields are package-private, like the other plain fields here, so code outside this
     * package reaches them only through the accessors.
     */
    String responsemsg,eid,uid,responsecode;

    /**
     * This field is public and is also exposed through getUser and setUser, so callers can read or
     * replace it directly.
     */
    public user user;

    /**
     * Each of these names, plus eid and uid, matches a path parameter name used in APIInterface.
     */
    String chid,subid,snid,n_id,stid,fid,ftype,v_no,d_id,lvid,id,sid;

    /**
     * Because this is a primitive int, it cannot signal absence; an unset count reads as 0.
     */
    int notification_count;

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public int getNotification_count() {
        return notification_count;
    }

    public void setNotification_count(int notification_count) {
        this.notification_count = notification_count;
    }

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public String getN_id() {
        return n_id;
    }

    public void setN_id(String n_id) {
        this.n_id = n_id;
    }

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getV_no() {
        return v_no;
    }

    public void setV_no(String v_no) {
        this.v_no = v_no;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getLvid() {
        return lvid;
    }

    public void setLvid(String lvid) {
        this.lvid = lvid;
    }

    public String getResponsemsg() {
        return responsemsg;
    }

    public void setResponsemsg(String responsemsg) {
        this.responsemsg = responsemsg;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The fully qualified type is the same models.user class imported at the top.
     */
    public com.eldalio.zappclassroom.models.user getUser() {
        return user;
    }

    public void setUser(com.eldalio.zappclassroom.models.user user) {
        this.user = user;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
