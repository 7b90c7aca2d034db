/*
 * Pin-change request body that PinChangeActivity fills from its form; Gson writes each field under
 * its own name.
 */
package com.jalroren.etzangola;

public class ChangePinPayload {
    private String oldPin, email, newPin, confirmPin;

    public ChangePinPayload(String oldPin, String email, String newPin, String confirmPin) {
        this.oldPin = oldPin;
        this.email = email;
        this.newPin = newPin;
        this.confirmPin = confirmPin;
    }
}
