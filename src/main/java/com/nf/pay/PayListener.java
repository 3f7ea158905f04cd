/*
 * Receives the product list, purchase results and subscription recheck results from a payment
 * library.
 */
package com.nf.pay;

public interface PayListener {
    void OnPaymentDataList(NFPayList payList);

    void OnPaymentReturnData(NFPayData payData);

    void OnRecheckReturnData(NFPayData payData);
}
