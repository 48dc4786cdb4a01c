/*
 * Wraps one list of ProfileModel rows, which stays null until set.
 */
package com.eldalio.zappclassroom.models;

import java.util.ArrayList;

public class SupportingAppModel {

    ArrayList<ProfileModel> user0;

    public ArrayList<ProfileModel> getUser0() {
        return user0;
    }

    public void setUser0(ArrayList<ProfileModel> user0) {
        this.user0 = user0;
    }

}
