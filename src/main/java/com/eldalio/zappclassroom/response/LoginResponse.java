package com.eldalio.zappclassroom.response;

import com.eldalio.zappclassroom.models.user;

/**
 * Response of student-login1: the code, the server's message and the logged-in user.
 */
public class LoginResponse {

    /**
     * Gson fills these by field name. Any field missing from the JSON stays null.
     */
    String responsecode, responsemsg;

    public user user;

    public String getResponsecode() {
        return responsecode;
    }

    public String getResponsemsg() {
        return responsemsg;
    }

    public user getUser() {
        return user;
    }
}
