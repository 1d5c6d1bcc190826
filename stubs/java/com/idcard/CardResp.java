// Stand-in for the ID-card OCR SDK's result (com.idcard.CardResp); the vendor is unknown and no
// registry serves it here. The OCR device is plain: com.ScanActivity fills this from a typed number.
package com.idcard;

/**
 * The recognised card, read by Gson from the JSON that ScanActivity returns in the "idcard" extra,
 * e.g. {"cardNumber":"110101199003071234"}.
 */
public class CardResp {

    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }
}
