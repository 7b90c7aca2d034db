package com.jalroren.etzangola;

public class ChangePasswordPayload {
    private String oldPassword;
    private String email;
    private String newPassword;
    private String confirmPassword;

    public ChangePasswordPayload(String oldPassword, String email, String newPassword, String confirmPassword) {
        this.oldPassword = oldPassword;
        this.email = email;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
