/*
 * One wallet entry from a login answer. Gson fills the six fields and only getters are exposed, so
 * app code only reads them.
 */
package com.jalroren.etzangola;

public class Wallet {
    private String mobileNumber, cardNumber, cvv, exp, pan, countryCodeValue;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv() {
        return cvv;
    }

    public String getExp() {
        return exp;
    }

    public String getPan() {
        return pan;
    }

    public String getCountryCodeValue() {
        return countryCodeValue;
    }
}
