/*
 * Password-recovery request carrying only the account email.
 */
package com.jalroren.etzangola;

public class RecoverPasswordPayload {
    private String email;

    public RecoverPasswordPayload(String email) {
        this.email = email;
    }
}
