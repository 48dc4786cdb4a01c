/*
 * Plain row holder with forty String fields, each paired with a getter that returns it and a
 * setter that stores the passed reference. It has no other logic or validation, and no constructor
 * beyond the default. Fields start null, so any field that a source never sets reads back as null.
 * The user class keeps a list of these under user1.
 */
package com.eldalio.zappclassroom.models;

/**
 * Fields fall into groups that share a prefix. One instance can carry values for any mix of
 * groups, so callers must expect null in the fields that a given row leaves out.
 */
public class ListModel {

    /**
     * The fields are package-private, so code in the models package can read or write them without
     * the accessors. Every value, including those named as dates, times, marks, amounts and URLs,
     * is kept as text, so any parsing, arithmetic or format check is left to the code that reads
     * it.
     */
    String sn_id,sn_title, sn_message, sn_time,created_date,lv_id,fl_date,fl_month,fl_year,fl_amount,ft_name,et_id,et_name,ml_total_mark,ml_mark,
            n_id,n_file,n_file_title,n_file_org,lvs_title,lv_date,lv_time,lv_to_time, lvs_date,lvs_time,lvs_to_time,lvs_meetingurl,
            lv_title,v_id,v_title,v_url,videotype,sn_view_status,st_id,st_name,ch_id, ch_subject, ch_name,t_name,lv_url;

    public String getCh_id() {
        return ch_id;
    }

    public void setCh_id(String ch_id) {
        this.ch_id = ch_id;
    }

    public String getCh_name() {
        return ch_name;
    }

    public void setCh_name(String ch_name) {
        this.ch_name = ch_name;
    }

    public String getCh_subject() {
        return ch_subject;
    }

    public void setCh_subject(String ch_subject) {
        this.ch_subject = ch_subject;
    }

    /**
     * Returned as text, so a reader comparing it must compare strings and handle null.
     */
    public String getSn_view_status() {
        return sn_view_status;
    }

    public void setSn_view_status(String sn_view_status) {
        this.sn_view_status = sn_view_status;
    }

    public String getSn_id() {
        return sn_id;
    }

    public void setSn_id(String sn_id) {
        this.sn_id = sn_id;
    }

    public String getSn_title() {
        return sn_title;
    }

    public void setSn_title(String sn_title) {
        this.sn_title = sn_title;
    }

    public String getSn_message() {
        return sn_message;
    }

    public void setSn_message(String sn_message) {
        this.sn_message = sn_message;
    }

    public String getSn_time() {
        return sn_time;
    }

    public void setSn_time(String sn_time) {
        this.sn_time = sn_time;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getLv_id() {
        return lv_id;
    }

    public void setLv_id(String lv_id) {
        this.lv_id = lv_id;
    }

    /**
     * fl_date, fl_month and fl_year are separate strings; nothing here joins or checks them
     * against one another.
     */
    public String getFl_date() {
        return fl_date;
    }

    public void setFl_date(String fl_date) {
        this.fl_date = fl_date;
    }

    public String getN_id() {
        return n_id;
    }

    public void setN_id(String n_id) {
        this.n_id = n_id;
    }

    public String getV_id() {
        return v_id;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public String getVideotype() {
        return videotype;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public String getFl_year() {
        return fl_year;
    }

    public void setFl_year(String fl_year) {
        this.fl_year = fl_year;
    }

    public String getFl_month() {
        return fl_month;
    }

    public void setFl_month(String fl_month) {
        this.fl_month = fl_month;
    }

    /**
     * Kept as a string, so no rounding or currency handling happens in this class.
     */
    public String getFl_amount() {
        return fl_amount;
    }

    public void setFl_amount(String fl_amount) {
        this.fl_amount = fl_amount;
    }

    public String getFt_name() {
        return ft_name;
    }

    public void setFt_name(String ft_name) {
        this.ft_name = ft_name;
    }

    public String getEt_id() {
        return et_id;
    }

    public void setEt_id(String et_id) {
        this.et_id = et_id;
    }

    /**
     * Both mark fields are text; comparing or summing them needs parsing by the caller, which
     * fails on null or non-numeric values.
     */
    public String getMl_total_mark() {
        return ml_total_mark;
    }

    public void setMl_total_mark(String ml_total_mark) {
        this.ml_total_mark = ml_total_mark;
    }

    public String getMl_mark() {
        return ml_mark;
    }

    public void setMl_mark(String ml_mark) {
        this.ml_mark = ml_mark;
    }

    /**
     * The date, start time and end time are stored separately, and no ordering between the two
     * times is enforced.
     */
    public String getLv_date() {
        return lv_date;
    }

    public void setLv_date(String lv_date) {
        this.lv_date = lv_date;
    }

    public String getLv_time() {
        return lv_time;
    }

    public void setLv_time(String lv_time) {
        this.lv_time = lv_time;
    }

    public String getLv_to_time() {
        return lv_to_time;
    }

    public void setLv_to_time(String lv_to_time) {
        this.lv_to_time = lv_to_time;
    }

    public String getLvs_date() {
        return lvs_date;
    }

    public void setLvs_date(String lvs_date) {
        this.lvs_date = lvs_date;
    }

    public String getLvs_time() {
        return lvs_time;
    }

    public void setLvs_time(String lvs_time) {
        this.lvs_time = lvs_time;
    }

    public String getLvs_to_time() {
        return lvs_to_time;
    }

    public void setLvs_to_time(String lvs_to_time) {
        this.lvs_to_time = lvs_to_time;
    }

    public String getEt_name() {
        return et_name;
    }

    public void setEt_name(String et_name) {
        this.et_name = et_name;
    }

    /**
     * Stored as given, with no URL check; an empty or null value passes straight through to the
     * reader.
     */
    public String getLvs_meetingurl() {
        return lvs_meetingurl;
    }

    public void setLvs_meetingurl(String lvs_meetingurl) {
        this.lvs_meetingurl = lvs_meetingurl;
    }

    public String getLvs_title() {
        return lvs_title;
    }

    public void setLvs_title(String lvs_title) {
        this.lvs_title = lvs_title;
    }

    public String getN_file_title() {
        return n_file_title;
    }

    public void setN_file_title(String n_file_title) {
        this.n_file_title = n_file_title;
    }

    public String getN_file() {
        return n_file;
    }

    public void setN_file(String n_file) {
        this.n_file = n_file;
    }

    public String getN_file_org() {
        return n_file_org;
    }

    public void setN_file_org(String n_file_org) {
        this.n_file_org = n_file_org;
    }

    public String getV_title() {
        return v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    /**
     * Stored as given, with no URL check; an empty or null value passes straight through to the
     * reader.
     */
    public String getV_url() {
        return v_url;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    public String getSt_name() {
        return st_name;
    }

    public void setSt_name(String st_name) {
        this.st_name = st_name;
    }

    public String getSt_id() {
        return st_id;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public String getLv_title() {
        return lv_title;
    }

    public void setLv_title(String lv_title) {
        this.lv_title = lv_title;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getLv_url() {
        return lv_url;
    }

    public void setLv_url(String lv_url) {
        this.lv_url = lv_url;
    }

}
