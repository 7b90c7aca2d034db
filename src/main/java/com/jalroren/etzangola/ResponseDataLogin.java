/*
 * Login record kept in the session as JSON and read back by FormActivity.signedIn; only token and
 * email have getters. toString writes the Gson JSON of all ten fields, so a record built here can
 * be stored and parsed back into the same shape.
 */
package com.jalroren.etzangola;

import com.google.gson.Gson;

public class ResponseDataLogin {
    private String token, email, expiry, name, mobileNumber, cardNumber, cvv, exp, pan, countryCodeValue;

    public ResponseDataLogin(String token, String email, String expiry, String name, String mobileNumber,
                             String cardNumber, String cvv, String exp, String pan, String countryCodeValue) {
        this.token = token;
        this.email = email;
        this.expiry = expiry;
        this.name = name;
        this.mobileNumber = mobileNumber;
        this.cardNumber = cardNumber;
        this.cvv = cvv;
        this.exp = exp;
        this.pan = pan;
        this.countryCodeValue = countryCodeValue;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
