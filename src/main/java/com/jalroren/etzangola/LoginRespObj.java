/*
 * Login answer: the common code and message, plus responseData parsed by Gson into RespDataLogin.
 */
package com.jalroren.etzangola;

public class LoginRespObj extends ResponseObj {
    private RespDataLogin responseData;

    public RespDataLogin getResponseData() {
        return responseData;
    }
}
