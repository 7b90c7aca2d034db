package com.jalroren.etzangola;

public class AirtimeTopUpPayload {
    private String destination;
    private String amount;
    private String pin;

    public AirtimeTopUpPayload(String destination, String amount, String pin) {
        this.destination = destination;
        this.amount = amount;
        this.pin = pin;
    }
}
