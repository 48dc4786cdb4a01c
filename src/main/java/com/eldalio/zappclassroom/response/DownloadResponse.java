package com.eldalio.zappclassroom.response;

/**
 * Response of the download calls: only the code is read.
 */
public class DownloadResponse {

    /**
     * Gson fills this by field name; it stays null when absent.
     */
    String responsecode;

    public String getResponsecode() {
        return responsecode;
    }
}
