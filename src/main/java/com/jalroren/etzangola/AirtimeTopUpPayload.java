/*
 * Request body for an airtime top-up; Gson writes the three fields under their names as JSON keys.
 */
package com.jalroren.etzangola;

public class AirtimeTopUpPayload {
    private String destination, amount, pin;

    public AirtimeTopUpPayload(String destination, String amount, String pin) {
        this.destination = destination;
        this.amount = amount;
        this.pin = pin;
    }
}
