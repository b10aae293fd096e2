/*
 * Keeps the three values unchanged in package-private fields with no accessors, so only code in
 * the inapp package can read them.
 */
package com.dornelio.wifisignalstrength.inapp;

/**
 * A purchase the store reported: its item type, its signed JSON and the store's signature.
 */
public class Purchase {
    String mItemType;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }
}
