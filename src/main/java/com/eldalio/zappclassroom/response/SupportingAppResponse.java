/*
 * Reply of APIInterface.supporting_apps: a response code plus one SupportingAppModel, held in a
 * field named user.
 */
package com.eldalio.zappclassroom.response;

import com.eldalio.zappclassroom.models.SupportingAppModel;

public class SupportingAppResponse {

    String responsecode;

    public SupportingAppModel user;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public SupportingAppModel getUser() {
        return user;
    }

    public void setUser(SupportingAppModel user) {
        this.user = user;
    }
}
