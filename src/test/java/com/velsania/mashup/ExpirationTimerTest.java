/*
 * Checks that ExpirationTimer resizes a bar view on the main looper as its 10000 ms run, given as
 * the first argument, elapses.
 */
package com.velsania.mashup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpirationTimerTest {

    @Test
    public void barGrowsAsTimeRunsOutAndEndsAtZero() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = new View(activity);
        ExpirationTimer timer = new ExpirationTimer(10000, 300);
        timer.setView(bar);
        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.getLayoutParams().width);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        // After 7500 of 10000 ms the expected width is 300 × 7500 / 10000 = 225.
        assertEquals(225, bar.getLayoutParams().width);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Once the full 10000 ms have passed, the width is back to 0.
        assertEquals(0, bar.getLayoutParams().width);
    }
}
