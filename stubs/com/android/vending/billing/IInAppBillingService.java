// Stand-in for the Play Store in-app billing service (v3 AIDL interface). Stub.asInterface gives
// an in-process service whatever the binder (also null):
// - getSkuDetails: RESPONSE_CODE 0 and DETAILS_LIST, one JSON object per id in ITEM_ID_LIST
//   (productId, type, price, title, all built from the id);
// - getPurchases: RESPONSE_CODE 0 and INAPP_PURCHASE_ITEM_LIST / INAPP_PURCHASE_DATA_LIST of the
//   owned, unconsumed purchases (none unless a test made one);
// - consumePurchase: removes the purchase with that token (0), else 8 (not owned);
// - getBuyIntent: every buy is answered unpaid: RESPONSE_CODE 1 (user cancelled), no BUY_INTENT.
// Test-only: Stub.purchaseResultForTests(sku) records sku as owned under a fresh purchase token
// and returns the activity-result Intent (extra "INAPP_PURCHASE_DATA" =
// {"productId":sku,"purchaseToken":token}) for onActivityResult(45454, RESULT_OK, intent).
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    class Stub {

        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_ITEM_NOT_OWNED = 8;

        /** Owned, unconsumed purchases: sku to purchase token. */
        private static final Map<String, String> owned = new LinkedHashMap<>();
        private static int tokenCount;

        private static final IInAppBillingService SERVICE = new LocalService();

        private Stub() {
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return SERVICE;
        }

        /** Test-only: makes sku owned and returns the purchase's activity-result Intent. */
        public static Intent purchaseResultForTests(String sku) {
            String token;
            synchronized (owned) {
                tokenCount++;
                token = "token-" + tokenCount + "-" + sku;
                owned.put(sku, token);
            }
            Intent intent = new Intent();
            intent.putExtra("RESPONSE_CODE", RESULT_OK);
            intent.putExtra("INAPP_PURCHASE_DATA", purchaseData(sku, token));
            return intent;
        }

        private static String purchaseData(String sku, String token) {
            try {
                return new JSONObject().put("productId", sku).put("purchaseToken", token).toString();
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        private static class LocalService implements IInAppBillingService {

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                    Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<>();
                ArrayList<String> ids = skusBundle == null ? null
                        : skusBundle.getStringArrayList("ITEM_ID_LIST");
                if (ids != null) {
                    for (String id : ids) {
                        try {
                            details.add(new JSONObject()
                                    .put("productId", id)
                                    .put("type", type)
                                    .put("price", "$0.99")
                                    .put("title", id)
                                    .toString());
                        } catch (JSONException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                }
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_OK);
                result.putStringArrayList("DETAILS_LIST", details);
                return result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
                return result;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                    String continuationToken) {
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                synchronized (owned) {
                    for (Map.Entry<String, String> entry : owned.entrySet()) {
                        skus.add(entry.getKey());
                        data.add(purchaseData(entry.getKey(), entry.getValue()));
                    }
                }
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_OK);
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (owned) {
                    for (Map.Entry<String, String> entry : owned.entrySet()) {
                        if (entry.getValue().equals(purchaseToken)) {
                            owned.remove(entry.getKey());
                            return RESULT_OK;
                        }
                    }
                }
                return RESULT_ITEM_NOT_OWNED;
            }

            /** In-process: there is no binder. */
            @Override
            public IBinder asBinder() {
                return null;
            }
        }
    }
}
