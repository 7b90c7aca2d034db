/*
 * Transfer answer that adds a reference to the common envelope.
 */
package com.jalroren.etzangola;

public class TransferRespObj extends ResponseObj {
    private String reference;

    public String getReference() {
        return reference;
    }
}
