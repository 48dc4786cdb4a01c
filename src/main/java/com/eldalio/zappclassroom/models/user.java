/*
 * Holds one ProfileModel, a list of ListModel rows, string ids and an int id. The int reads 0 when
 * unset, and the other fields read null.
 */
package com.eldalio.zappclassroom.models;

import java.util.ArrayList;

public class user {


    /**
     * A single ProfileModel, unlike SupportingAppModel's user0, which is a list.
     */
    ProfileModel user0;
    ArrayList<ListModel> user1;
    String sl_id;
    /**
     * A primitive int, so an unset id cannot be told apart from a real 0.
     */
    int id;
    String  sl_user_id,sl_name;


    public ProfileModel getUser0() {
        return user0;
    }

    public void setUser0(ProfileModel user0) {
        this.user0 = user0;
    }

    public ArrayList<ListModel> getUser1() {
        return user1;
    }

    public void setUser1(ArrayList<ListModel> user1) {
        this.user1 = user1;
    }


    public String getSl_id() {
        return sl_id;
    }

    public void setSl_id(String sl_id) {
        this.sl_id = sl_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSl_user_id() {
        return sl_user_id;
    }

    public void setSl_user_id(String sl_user_id) {
        this.sl_user_id = sl_user_id;
    }

    public String getSl_name() {
        return sl_name;
    }

    public void setSl_name(String sl_name) {
        this.sl_name = sl_name;
    }

}
