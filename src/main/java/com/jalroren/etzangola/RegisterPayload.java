/*
 * Sign-up request body; SignupActivity passes the name first here, although its form checks the
 * email first.
 */
package com.jalroren.etzangola;

public class RegisterPayload {
    private String name, email, mobileNumber, password, pin;

    public RegisterPayload(String name, String email, String mobileNumber, String password, String pin) {
        this.name = name;
        this.email = email;
        this.mobileNumber = mobileNumber;
        this.password = password;
        this.pin = pin;
    }
}
