/*
 * Pin-reset body that proves ownership with the email and account password instead of the old pin.
 */
package com.jalroren.etzangola;

public class ResetPinPayload {
    private String email, password, newPin;

    public ResetPinPayload(String email, String password, String newPin) {
        this.email = email;
        this.password = password;
        this.newPin = newPin;
    }
}
