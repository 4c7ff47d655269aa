/*
 * Checks that creating the application starts the runner, and that onCreate leaves it stopped when
 * the library-failure flag is set. The flags are static, so they are reset after each test.
 */
package com.dravirel.boomairhockey;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yoyogames.runner.RunnerJNILib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric creates the application that src/main/AndroidManifest.xml names. */
@RunWith(RobolectricTestRunner.class)
public class RunnerApplicationTest {
    @After
    public void reset() {
        RunnerJNILib.started = false;
        RunnerJNILib.ms_loadLibraryFailed = false;
    }

    @Test
    public void manifestsApplicationStartsTheRunner() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RunnerApplication);
        assertTrue(RunnerJNILib.started);
    }

    @Test
    public void runnerStaysDownWhenItsLibraryFailedToLoad() {
        // Clears the mark from the automatic creation so only this onCreate call could set it.
        RunnerJNILib.started = false;
        RunnerJNILib.ms_loadLibraryFailed = true;
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(RunnerJNILib.started);
    }
}
