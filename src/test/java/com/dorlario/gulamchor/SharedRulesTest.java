/*
 * Checks the rules of the GameUtils and GamePreferences helpers directly, with no screen built.
 * The rules covered are number formatting, the chip balance and its high limit, level saves that
 * raise HomeScreen's static reward flag, and the once-only unlock of one achievement and one
 * quest.
 */
package com.dorlario.gulamchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import utility.GamePreferences;
import utility.GameUtils;

/** Job 15: the rules of the helpers the jobs share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SharedRulesTest {

    @After
    public void tearDown() {
        // The flag is static and would survive into the next test, so it is cleared whatever the
        // test left behind.
        HomeScreen.pendingLevelUpReward = false;
    }

    @Test
    public void formatNumberAbbreviatesOrGroups() {
        assertEquals("1,234,567", GameUtils.formatNumber(1234567, true));
        assertEquals("1.5K", GameUtils.formatNumber(1500, false));
        assertEquals("2.0K", GameUtils.formatNumber(2000, false));
        // The abbreviated form keeps one decimal by cutting, not rounding: 1999 / 1000 = 1.999
        // gives 1.9K, and 1050 gives 1.0K.
        assertEquals("1.9K", GameUtils.formatNumber(1999, false));
        assertEquals("1.0K", GameUtils.formatNumber(1050, false));
        // 250,000 is already written in millions, as 0.2M.
        assertEquals("0.2M", GameUtils.formatNumber(250000, false));
        assertEquals("3.0B", GameUtils.formatNumber(3000000000L, false));
        assertEquals("999", GameUtils.formatNumber(999, false));
        // A negative value is grouped, not abbreviated, even with grouping off.
        assertEquals("-5,000", GameUtils.formatNumber(-5000, false));
    }

    @Test
    public void saveChipsClampsAtZeroAndRaisesTheHighLimit() {
        // A negative save stores 0 and leaves the high limit at 15,000; only a save above the
        // limit raises it, so 17,000 after 20,000 keeps 20,000.
        GamePreferences.saveChips(-20);
        assertEquals(0, GamePreferences.getChips());
        assertEquals(15000, GamePreferences.getHighChipLimit());
        GamePreferences.saveChips(20000);
        assertEquals(20000, GamePreferences.getChips());
        assertEquals(20000, GamePreferences.getHighChipLimit());
        GamePreferences.saveChips(17000);
        assertEquals(20000, GamePreferences.getHighChipLimit());
    }

    @Test
    public void onlyAWholeLevelRiseSetsThePendingReward() {
        // Going to 1.9 reaches no new whole level; 1.9 to 2.1 crosses 2 and sets the flag.
        GamePreferences.saveLevel(1.9f);
        assertFalse(HomeScreen.pendingLevelUpReward);
        GamePreferences.saveLevel(2.1f);
        assertTrue(HomeScreen.pendingLevelUpReward);
        HomeScreen.pendingLevelUpReward = false;
        // A fall sets no reward, yet the lower level is still stored.
        GamePreferences.saveLevel(1.5f);
        assertFalse(HomeScreen.pendingLevelUpReward);
        assertEquals(1.5f, GamePreferences.getLevel(), 0f);
    }

    @Test
    public void spinAchievementAndQuestUnlockOnceAtTheirTargets() {
        assertFalse(GamePreferences.updateAchievement8(HomeScreen.largeTarget - 1));
        // Reaching the target returns true once; repeats and overshoots return false, and progress
        // stays capped at the target.
        assertTrue(GamePreferences.updateAchievement8(HomeScreen.largeTarget));
        assertFalse(GamePreferences.updateAchievement8(HomeScreen.largeTarget));
        assertFalse(GamePreferences.updateAchievement8(HomeScreen.largeTarget + 1));
        assertEquals(HomeScreen.largeTarget, GamePreferences.getAchievement8Progress());

        assertFalse(GamePreferences.updateQuest4(HomeScreen.dailyTarget - 1));
        assertTrue(GamePreferences.updateQuest4(HomeScreen.dailyTarget));
        assertFalse(GamePreferences.updateQuest4(HomeScreen.dailyTarget));
        assertFalse(GamePreferences.updateQuest4(HomeScreen.dailyTarget + 1));
        assertEquals(HomeScreen.dailyTarget, GamePreferences.getQuest4Progress());
    }
}
