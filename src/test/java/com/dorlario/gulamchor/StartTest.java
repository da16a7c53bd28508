/*
 * Checks that the launcher shows a saved name, a chip balance grouped with commas and the starting
 * level. These values are saved in GamePreferences before the screen is built.
 */
package com.dorlario.gulamchor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartTest {

    @Test
    public void theLauncherShowsTheUsersNameChipsAndLevel() {
        GamePreferences.saveUserName("Asha");
        GamePreferences.saveChips(123456);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals("Asha", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        // 123456 is shown grouped as 123,456.
        assertEquals("123,456", ((TextView) home.findViewById(R.id.tvChips)).getText().toString());
        assertEquals("LEVEL 1", ((TextView) home.findViewById(R.id.tvLevel)).getText().toString());
    }
}
