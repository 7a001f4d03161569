/*
 * Tests that SaveData keeps its values in the Score preferences and checks them when it loads.
 * setUp drops the cached single instance so that each test's first getInstance reads the
 * preferences, and reload does the same mid-test to act as a new process. Two tests write a value
 * straight into the preferences, past the stored checks, to show that a changed score or coin
 * count is reset to 0 while the other value stays.
 */
package com.ralrerio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        reload();
    }

    /** Drops the single instance so that the next getInstance reads the preferences again. */
    private SaveData reload() throws Exception {
        Field f = SaveData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return SaveData.getInstance(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("Score", 0);
    }

    @Test
    public void freshSaveHasTheStartValues() throws Exception {
        SaveData data = SaveData.getInstance(context);
        assertEquals(0, data.score);
        assertEquals(3, data.life);
        assertEquals(0, data.message);
        assertEquals(1000, data.startType);
        assertEquals(1, data.music);
        assertEquals(1, data.sound);
    }

    @Test
    public void scoreAndCoinsSurviveAReloadWithTheirChecks() throws Exception {
        SaveData data = SaveData.getInstance(context);
        data.setScore(4321);
        data.message = 250;
        data.saveCheckDigest();
        data.resetLife();
        data.setStartType(1005);
        data.setInstall("1100000000");

        SaveData again = reload();
        assertEquals(4321, again.score);
        // The score's check is the DesCipher encryption of its decimal text, here of "4321".
        assertEquals(DesCipher.encrypt("4321"), again.scoreCheck);
        assertEquals(250, again.message);
        // Life reads back as 4 after resetLife, against a fresh save's 3.
        assertEquals(4, again.life);
        assertEquals(1005, again.startType);
        assertEquals("1100000000", again.install);
    }

    @Test
    public void aTamperedScoreIsResetAndTheCoinsStay() throws Exception {
        SaveData data = SaveData.getInstance(context);
        data.setScore(100);
        data.message = 70;
        data.saveCheckDigest();
        // Writes gameScore past SaveData, so it no longer matches the check saved for 100.
        prefs().edit().putInt("gameScore", 999999).commit();

        SaveData again = reload();
        assertEquals(0, again.score);
        assertEquals("", again.scoreCheck);
        // The coins carry their own check, so they survive the score's reset.
        assertEquals(70, again.message);
    }

    @Test
    public void tamperedCoinsAreResetAndTheScoreStays() throws Exception {
        SaveData data = SaveData.getInstance(context);
        data.setScore(100);
        data.message = 70;
        data.saveCheckDigest();
        prefs().edit().putInt("gameMessage", 99999).commit();

        SaveData again = reload();
        // The changed coin count drops to 0, while the score and its check are kept.
        assertEquals(0, again.message);
        assertEquals(100, again.score);
        assertEquals(DesCipher.encrypt("100"), again.scoreCheck);
    }
}
