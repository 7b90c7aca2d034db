/*
 * History answer: the common envelope plus a list of TransactionHistoryObj rows in responseData.
 */
package com.jalroren.etzangola;

import java.util.List;

public class TransHistoryResponse extends ResponseObj {
    private List<TransactionHistoryObj> responseData;

    public List<TransactionHistoryObj> getResponseData() {
        return responseData;
    }
}
