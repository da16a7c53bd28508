/*
 * Holds app-wide static state, namely context, activity, screen size, typefaces and a few shared
 * settings, which other classes must set before reading. It also formats chip amounts:
 * formatNumber abbreviates large values with K, M, B or T, and uses formatDecimal to cut them to
 * one decimal place. Smaller values get US comma grouping.
 */
package utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;

import com.dorlario.gulamchor.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class GameUtils {

    public static Context context;
    public static Activity activity;
    public static int width;
    /**
     * Used by AchievementToast as the basis for all its scaled sizes.
     */
    public static int height;

    public static Typeface boldTypeface;
    public static Typeface regularTypeface;

    private static GameUtils instance = new GameUtils();
    public static GameUtils getInstance()
    {
        return instance;
    }

    public static long lastTime;

    public static Dialog dialog;

    public static boolean debugMode = false;

    /**
     * Each code is named after the unit below the suffix it serves, so unitNone goes with K and
     * unitThousand with M. formatDecimal divides by the next unit up.
     */
    private static       int unitNone    = 0;
    private static       int unitThousand    = 1;
    private static       int unitMillion = 2;
    private static       int unitBillion = 3;

    private static long thousand = 1000;
    private static long million = 1000*thousand;
    private static long billion = 1000*million;
    private static long trillion = 1000*billion;

    /**
     * Groups digits the US way, e.g. 1234567 becomes "1,234,567".
     */
    private static String formatWithCommas(long amount){
        String result;
        if(amount ==0){
            result= "0";
        } else {
            result = NumberFormat.getNumberInstance(Locale.US).format(amount);
        }
        return result;
    }

    // Returns the value in the given unit with one decimal digit, e.g. "1.5".
    private static String formatDecimal(double amount, int unitType) {

        int frac = 100;
        int decimal;
        double fractional = 0;
        String result = "0";

        if(unitType == unitNone) {
            // formatNumber only passes unitNone for amounts below 100000, so frac stays at 100 on
            // that path.
            if (amount >= 100000) {
                frac = 1000;
            }
            decimal = (int) (amount / thousand);
            // For 1500: decimal = 1 and fractional = 500 / 10 = 50, whose tens digit 5 gives
            // "1.5". For 1050, fractional is 5, which gives "1.0".
            fractional = (amount % thousand) / (thousand / frac);
        } else if (unitType == unitThousand) {
            decimal = (int) (amount / million);
            // For 1,250,000: decimal = 1 and fractional = 250000 / 10000 = 25, which truncates to
            // "1.2".
            fractional = (amount % million) / (million/100);
        } else if (unitType == unitMillion) {
            decimal = (int) (amount / billion);
            fractional = (amount % billion)/(billion/100);
        } else if (unitType == unitBillion) {
            decimal = (int) (amount / trillion);
            fractional = (amount % trillion)/(trillion/100);
        } else {
            decimal = 0;
        }
        // Only the tenths digit is kept, and later digits are dropped rather than rounded.
        if ((int)fractional / 10 >= 1 ) {
            result = decimal + "." + (int)fractional / 10;
        } else {
            result = decimal + ".0";
        }
        return result;
    }


    /**
     * With needDecimal and amounts up to one billion, all digits are shown grouped, e.g.
     * "1,234,567". Larger amounts fall through to the abbreviated form.
     */
    public static String formatNumber(long amount, boolean needDecimal) {

        if (needDecimal && amount <= 1000000000) {
            double newValue = Double.parseDouble(String.valueOf(amount));
            return new DecimalFormat("#,###,###,###").format(newValue);
        }

        String suffix = null;
        double newValue;
        int unitType;
        try {
            if (amount >= trillion) {
                newValue = (double) amount / trillion;
                unitType = unitBillion;
                suffix = "T";
            } else if (amount >= billion) {
                newValue = (double) amount / billion;
                unitType = unitMillion;
                suffix = "B";
            } else if (amount >= million || amount >= 100000) {
                newValue = (double) amount / million;
                unitType = unitThousand;
                suffix = "M";
            } else if (amount >= thousand) {
                newValue = (double) amount / thousand;
                unitType = unitNone;
                suffix = "K";
            } else {
                // Amounts below 1000, including negatives, keep their plain grouped digits.
                return formatWithCommas(amount);
            }
            // A whole number of units prints as a double with ".0", e.g. 2,000,000 becomes "2.0M".
            // Anything else goes to formatDecimal.
            if ((newValue*10) % 10 == 0){
                return String.valueOf(newValue*10 / 10) + suffix;
            }else{
                return formatDecimal(amount, unitType) + suffix;
            }
        } catch (Exception e) {
            // On any error the result falls back to full grouped digits.
            e.printStackTrace();
        }
        return formatWithCommas(amount);
    }


    public static float bigScale = 1.2f;
    public static float mediumScale = 0.8f;
    public static float smallScale = 0.4f;
    public static float tinyScale = 0.3f;

    public static int typeNone = 0;
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int typeFour = 4;

    public static int logoResId = R.drawable.rio;

}
