// Stand-in for the AdBrix Remastered SDK's common events: analytics, so it records nothing.
package com.igaworks.v2.core;

import java.util.List;

public class AbxCommon {
    private AbxCommon() {}

    public static void purchase(String orderId, List<AdBrixRm.CommerceProductModel> productList, double orderSales, double discount,
            double deliveryCharge, AdBrixRm.CommercePaymentMethod paymentMethod, AdBrixRm.CommonProperties.Purchase properties) {
    }

    public static void signUp(AdBrixRm.CommonSignUpChannel channel) {
    }
}
