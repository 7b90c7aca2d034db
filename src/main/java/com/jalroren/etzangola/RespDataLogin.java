/*
 * Data of a login answer, filled by Gson: the token used as the Bearer credential, profile fields
 * and the wallets list.
 */
package com.jalroren.etzangola;

import java.util.List;

public class RespDataLogin {
    private String token, name, email, expiry;
    private List<Wallet> walletsList;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiry() {
        return expiry;
    }

    public List<Wallet> getWalletsList() {
        return walletsList;
    }
}
