package com.jalroren.etzangola;

public class RegisterPayload {
    private String name;
    private String email;
    private String mobileNumber;
    private String password;
    private String pin;

    public RegisterPayload(String name, String email, String mobileNumber, String password, String pin) {
        this.name = name;
        this.email = email;
        this.mobileNumber = mobileNumber;
        this.password = password;
        this.pin = pin;
    }
}
