/*
 * Common answer envelope; send and MainActivity treat responseCode "0" as success.
 */
package com.jalroren.etzangola;

public class ResponseObj {
    private String responseCode, responseMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
