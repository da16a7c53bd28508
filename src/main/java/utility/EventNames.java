/*
 * Holds the game's event name strings as static fields, one per event, for other classes to share.
 */
package utility;

public class EventNames {

   public static String defaultRewardedVideo="DefaultRewardedVideo";
    public static String dailyBonus="Daily_Bonus";
    public static String spinnerStart="Spinner_Start";
    public static String levelComplete="Level_Complete";
    public static String magicBonus="Magic_Bonus";
}
