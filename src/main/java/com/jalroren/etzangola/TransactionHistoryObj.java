/*
 * One history row as Gson fills it: creation time, destination and amount, all kept as text.
 */
package com.jalroren.etzangola;

public class TransactionHistoryObj {
    private String createdAt, destination, amount;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDestination() {
        return destination;
    }

    public String getAmount() {
        return amount;
    }
}
