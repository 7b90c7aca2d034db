/*
 * Password-change request body holding the account email with the old, new and confirmed
 * passwords, which Gson writes under the field names.
 */
package com.jalroren.etzangola;

public class ChangePasswordPayload {
    private String oldPassword, email, newPassword, confirmPassword;

    public ChangePasswordPayload(String oldPassword, String email, String newPassword, String confirmPassword) {
        this.oldPassword = oldPassword;
        this.email = email;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
