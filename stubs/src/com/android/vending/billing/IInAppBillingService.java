// Stand-in for the Play Store's in-app billing service interface (com.android.vending), the service
// app.billing.BillingClientImpl binds. The letters are the names the app's callables call.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

import java.util.List;

public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    // Buy intent.
    Bundle W2(int apiVersion, String packageName, String sku, String type, String payload);

    // Buy intent with extra params.
    Bundle i8(int apiVersion, String packageName, String sku, String type, String payload, Bundle extras);

    // Buy intent replacing old skus.
    Bundle g8(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload);

    // Acknowledge a purchase.
    Bundle p2(int apiVersion, String packageName, String purchaseToken, Bundle extras);

    final class Stub {
        // The Play Store is not installed here: the bound binder is empty and the in-process
        // stand-in service answers.
        public static IInAppBillingService asInterface(IBinder binder) {
            return PlayStoreBillingService.INSTANCE;
        }
    }
}
