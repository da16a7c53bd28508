package store;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds store catalog data: product ids, the remove-ads id, coin amounts and loaded sku details.
 */
public class ProductCatalog {
    public static ArrayList<JSONObject> skuDetails = new ArrayList<>();

    // Product ids of the coin packs and the special offer.
    static String[] productIds = {
            "coinspacksmall",
            "coinspackmedium",
            "coinspacklarge",
            "coinspackextralarge",
            "gulamchorspecialoffer"
    };
    static String removeAdsId = "gulamchorremoveads";

    // Coins granted for each entry of productIds, in the same order.
    static long[] coinAmounts = {15000, 50000, 250000, 1000000, 2500000};
}
