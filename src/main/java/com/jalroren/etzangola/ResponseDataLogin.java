package com.jalroren.etzangola;

import com.google.gson.Gson;

/**
 * The signed-in user as the session stores it; toString() gives its JSON.
 */
public class ResponseDataLogin {
    private String token;
    private String email;
    private String expiry;
    private String name;
    private String mobileNumber;
    private String cardNumber;
    private String cvv;
    private String exp;
    private String pan;
    private String countryCodeValue;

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
