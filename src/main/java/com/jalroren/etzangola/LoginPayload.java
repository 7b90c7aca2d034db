/*
 * Carries an email and password pair and turns it into a JSON object keyed email and password
 * through Gson.
 */
package com.jalroren.etzangola;

import com.google.gson.Gson;

public class LoginPayload {
    private String email, password;

    public LoginPayload(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Gson leaves out any field that is null by default.
        return new Gson().toJson(this);
    }
}
