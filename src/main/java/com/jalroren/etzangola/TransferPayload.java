/*
 * Transfer request body holding the destination account and the amount, both sent as strings.
 */
package com.jalroren.etzangola;

public class TransferPayload {
    private String destinationAccount, amount;

    public TransferPayload(String destinationAccount, String amount) {
        this.destinationAccount = destinationAccount;
        this.amount = amount;
    }
}
