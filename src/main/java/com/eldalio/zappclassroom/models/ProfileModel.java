/*
 * Plain holder of twenty String fields with matching getter and setter pairs and no other logic,
 * so unset fields read as null. ProfileFragment reads the name, email, class, batch, gender,
 * parent name and both mobile fields from the instance in a profile reply, and SupportingAppModel
 * keeps lists of this type.
 */
package com.eldalio.zappclassroom.models;

public class ProfileModel {

    /**
     * The fields are package-private and all textual, so any format or numeric meaning is left to
     * the reader.
     */
    String uim_logo,uim_logo_org,uim_b1,uim_b1_org,uim_b2,uim_b2_org,uim_b3,uim_b3_org,sl_name,sl_mobile,sl_mobile2,
            sl_email,sl_address,sl_parent_name,sl_gender,class_name,batch_name,sa_heading, sa_url, sa_status ;

    public String getSa_heading() {
        return sa_heading;
    }

    public void setSa_heading(String sa_heading) {
        this.sa_heading = sa_heading;
    }

    public String getSa_url() {
        return sa_url;
    }

    public void setSa_url(String sa_url) {
        this.sa_url = sa_url;
    }

    /**
     * Held as text, so a reader must compare it as a string and allow for null.
     */
    public String getSa_status() {
        return sa_status;
    }

    public void setSa_status(String sa_status) {
        this.sa_status = sa_status;
    }

    public String getUim_logo() {
        return uim_logo;
    }

    public void setUim_logo(String uim_logo) {
        this.uim_logo = uim_logo;
    }

    public String getUim_logo_org() {
        return uim_logo_org;
    }

    public void setUim_logo_org(String uim_logo_org) {
        this.uim_logo_org = uim_logo_org;
    }

    public String getUim_b1() {
        return uim_b1;
    }

    public void setUim_b1(String uim_b1) {
        this.uim_b1 = uim_b1;
    }

    public String getUim_b1_org() {
        return uim_b1_org;
    }

    public void setUim_b1_org(String uim_b1_org) {
        this.uim_b1_org = uim_b1_org;
    }

    public String getUim_b2() {
        return uim_b2;
    }

    public void setUim_b2(String uim_b2) {
        this.uim_b2 = uim_b2;
    }

    public String getUim_b2_org() {
        return uim_b2_org;
    }

    public void setUim_b2_org(String uim_b2_org) {
        this.uim_b2_org = uim_b2_org;
    }

    public String getUim_b3() {
        return uim_b3;
    }

    public void setUim_b3(String uim_b3) {
        this.uim_b3 = uim_b3;
    }

    public String getUim_b3_org() {
        return uim_b3_org;
    }

    public void setUim_b3_org(String uim_b3_org) {
        this.uim_b3_org = uim_b3_org;
    }

    /**
     * ProfileFragment upper-cases this value only on screen, so the stored value keeps its case.
     */
    public String getSl_name() {
        return sl_name;
    }

    public void setSl_name(String sl_name) {
        this.sl_name = sl_name;
    }

    /**
     * ProfileFragment puts this value in txt_mobile2, while getSl_mobile2 fills txt_mobile1.
     */
    public String getSl_mobile() {
        return sl_mobile;
    }

    public void setSl_mobile(String sl_mobile) {
        this.sl_mobile = sl_mobile;
    }

    /**
     * A null or empty value here makes ProfileFragment hide layout_mobile1.
     */
    public String getSl_mobile2() {
        return sl_mobile2;
    }

    public void setSl_mobile2(String sl_mobile2) {
        this.sl_mobile2 = sl_mobile2;
    }

    public String getSl_email() {
        return sl_email;
    }

    public void setSl_email(String sl_email) {
        this.sl_email = sl_email;
    }

    public String getSl_address() {
        return sl_address;
    }

    public void setSl_address(String sl_address) {
        this.sl_address = sl_address;
    }

    public String getSl_parent_name() {
        return sl_parent_name;
    }

    public void setSl_parent_name(String sl_parent_name) {
        this.sl_parent_name = sl_parent_name;
    }

    public String getSl_gender() {
        return sl_gender;
    }

    public void setSl_gender(String sl_gender) {
        this.sl_gender = sl_gender;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }
}
