/*
 * Binds to the Play Store in-app billing service, then loads product details into
 * ProductCatalog.skuDetails and consumes coin packs that are still owned. purchase asks the
 * service for a buy intent and starts it under request code 45454. The host activity must pass its
 * results to onActivityResult, which reads the returned purchase JSON and grants coins or ad
 * removal, with a popup either way. The service field is set only once the connection callback
 * runs, so purchase must not be called before then. disconnect releases the binding.
 */
package store;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import dialogs.AlertPopupDialog;

import com.dorlario.gulamchor.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import utility.AchievementToast;
import utility.GamePreferences;
import utility.GameUtils;
import utility.TitleImage;

public class BillingManager {

    /**
     * Tag used by the Log.d calls in parseSkuDetails.
     */
    private static final String TAG = "ContentValues";

    private IInAppBillingService service;
    private Activity activity;
    /**
     * Store response codes checked below: 0 means the request succeeded, and 7 means the user
     * already owns the item.
     */
    final int responseOk = 0;
    final int itemAlreadyOwned = 7;

    public BillingManager(Activity activity) {
        this.activity = activity;
        bindBillingService();
    }

    private void bindBillingService() {
        // Explicit bind to the Play Store package; billing calls only work once onServiceConnected
        // has wrapped the returned binder.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes disconnect skip unbinding once the service is gone.
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            service = IInAppBillingService.Stub.asInterface(serviceBinder);
            // Runs only here, so catalog loading and leftover consumption never run against a null
            // service.
            onConnected();
        }
    };

    private void onConnected() {
        // After connect is successful load the sku details and restore purchases.
        loadSkuDetails();
        // Details load first, so prices are requested before any owned purchases are consumed.
        restorePurchases();
    }

    private void restorePurchases() {
        // Consume coin packs that are still owned from earlier purchases.
        consumeOwnedPurchases();
    }

    public void disconnect() {
        if (service != null) {
            activity.unbindService(connection);
        }
    }

    private void loadSkuDetails() {

        ArrayList<String> skuList = new ArrayList<>();
        // Queries every id in productIds, covering the four coin packs and the special offer, but
        // not removeAdsId.
        skuList.addAll(Arrays.asList(ProductCatalog.productIds));
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = null;
        try {
            // The leading 3 is the billing API version passed to each service call in this class.
            skuDetails = service.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        parseSkuDetails(skuDetails);
    }

    private void parseSkuDetails(Bundle skuDetails) {
        int response = skuDetails.getInt("RESPONSE_CODE");

        if (response == responseOk) {
            ArrayList<String> productList = skuDetails.getStringArrayList("DETAILS_LIST");

            assert productList != null;
            if (productList != null) {
                // The list is cleared before it is refilled, so reconnecting does not leave
                // duplicate entries; an entry that fails to parse as JSON is skipped.
                ProductCatalog.skuDetails.clear();
                for (String responseDetails : productList) {

                    Log.d(TAG, "responseList: " + responseDetails);

                    try {
                        JSONObject productDetails = new JSONObject(responseDetails);

                        Log.d(TAG, "index: " + productDetails);

                        ProductCatalog.skuDetails.add(productDetails);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "mPurchseJsonObjects:  " + ProductCatalog.skuDetails.toString());
            }
        }
    }

    public void purchase(int billingPurchaseID) {

        String id;
        // -1 selects the remove-ads product; any other value indexes productIds, so valid values
        // are 0 to 4 (for example, 2 buys coinspacklarge).
        if (billingPurchaseID != -1) {
            id = ProductCatalog.productIds[billingPurchaseID];
        } else {
            id = ProductCatalog.removeAdsId;
        }

        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), id, "inapp", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        assert buyIntentBundle != null;
        int response = buyIntentBundle.getInt("RESPONSE_CODE");

        if (response == responseOk) {
            launchBuyIntent(buyIntentBundle);
        } else if (response == itemAlreadyOwned) {
            if (billingPurchaseID == -1) {
                grantRemoveAds(false);
            }
        }
    }

    private void launchBuyIntent(Bundle buyIntentBundle) {

        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

        try {
            assert pendingIntent != null;
            // The request code 45454 must match the check in onActivityResult, or the result is
            // ignored.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 45454, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {

        // Starts at 1 and is cleared only after a purchase result parses. A cancelled purchase or
        // bad JSON leaves it at 1, which shows the "unable to purchase" popup.
        int information = 1;
        if (requestCode == 45454) {

            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            if (responseCode == Activity.RESULT_OK) {
                JSONObject purchase;
                try {
                    purchase = new JSONObject(purchaseData);
                    String productId = purchase.getString("productId");

                    boolean isRemoveAds = true;
                    // Matches the product id against productIds to find the coin amount. For
                    // example, coinspackmedium matches at index 1 and grants coinAmounts[1] =
                    // 50000. An id with no match is treated as remove-ads.
                    for (int i = 0; i < ProductCatalog.productIds.length; i++) {
                        String id = ProductCatalog.productIds[i];
                        if (id.contentEquals(productId)) {
                            grantCoins(i);
                            isRemoveAds = false;
                            break;
                        }
                    }

                    if (isRemoveAds) {
                        grantRemoveAds(true);
                    } else {
                        // A coin pack is consumed so it can be bought again. The consume call is
                        // posted to run after this result-handling pass and the coin popup, not
                        // inline.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    consumePurchase(purchase.getString("purchaseToken"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    information = 0;


                } catch (JSONException e) {
                    information = 1;
                }

            }
        }

        if (information == 1) {
            new AlertPopupDialog(activity, TitleImage.ALERT, activity.getString(R.string._TextUnableToPurchase), activity.getString(R.string._TextOK), "", 1);
        }
    }

    /**
     * Consumes leftovers from purchases that were never consumed, so those coin packs can be
     * bought again. No coins are granted here.
     */
    private void consumeOwnedPurchases() {
        Bundle purchases = null;
        try {
            purchases = service.getPurchases(3, activity.getPackageName(), "inapp", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        assert purchases != null;
        if (purchases.getInt("RESPONSE_CODE") == responseOk) {
            ArrayList<String> ownedSkus = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            assert purchaseDataList != null;
            // The two lists returned by the service are read in step, so entry i of the data list
            // belongs to sku i.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                assert ownedSkus != null;
                String sku = ownedSkus.get(i);
                // Only the first four ids, the coin packs, are consumed on restore. The special
                // offer and remove-ads stay owned here.
                if (sku.contentEquals(ProductCatalog.productIds[0])
                        || sku.contentEquals(ProductCatalog.productIds[1])
                        || sku.contentEquals(ProductCatalog.productIds[2])
                        || sku.contentEquals(ProductCatalog.productIds[3])) {
                    JSONObject purchase = null;
                    try {
                        purchase = new JSONObject(purchaseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (purchase != null) {
                        try {
                            consumePurchase(purchase.getString("purchaseToken"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * A RemoteException is only printed, so the token stays unconsumed until the next
     * consumeOwnedPurchases pass.
     */
    private void consumePurchase(String token) {
        try {
            service.consumePurchase(3, activity.getPackageName(), token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void grantCoins(int type) {
        // Adds the pack's amount to the saved chip total. For example, 10000 chips plus type 2
        // (250000) gives 260000. The popup shows the amount added, not the new total.
        long coinsToAdd = ProductCatalog.coinAmounts[type];
        long coins = GamePreferences.getChips();
        coins += coinsToAdd;
        GamePreferences.saveChips(coins);

        new AlertPopupDialog(activity, TitleImage.PURCHASE, GameUtils.context.getString(R.string._TextCongratulations) + " " + GameUtils.formatNumber(coinsToAdd, false) + " " + GameUtils.context.getString(R.string._TextCoinsAddedto), GameUtils.context.getString(R.string._TextOK), "", 1);
    }

    private void grantRemoveAds(boolean info) {
        // The purchased flag is set on every call, including when the store reports the item as
        // already owned.
        GamePreferences.setPurchased(true);

        int progressValue = GamePreferences.getAchievement9Progress();
        // The progress is incremented before it is saved. The returned flag decides whether the
        // achievement toast is shown.
        boolean Flag = GamePreferences.updateAchievement9(++progressValue);

        if (Flag) {

            new AchievementToast(activity, new ArrayList<String>() {{
                add("a-Remove Ads");
            }}
            );
        }

        // info is true for a fresh purchase from onActivityResult and false when purchase found
        // the item already owned.
        if (info) {
            new AlertPopupDialog(activity, TitleImage.ENJOY, activity.getString(R.string._TextAddRemovedsuccessfully), activity.getString(R.string._TextOK), "", 1);
        } else {
            new AlertPopupDialog(activity, TitleImage.ENJOY, activity.getString(R.string._TextAlreadyPurchased), activity.getString(R.string._TextOK), "", 1);
        }
    }

}
