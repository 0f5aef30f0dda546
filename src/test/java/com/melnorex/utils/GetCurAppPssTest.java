/*
 * Checks that constructing GetCurAppPss starts a thread that writes the process's total PSS into
 * DeviceUtils.pssTotal about once a second, and that setting stopThread ends the thread. The test
 * sets pssTotal to -1 and polls until a new sample overwrites it.
 */
package com.melnorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetCurAppPssTest {

    private static long waitForSample() throws InterruptedException {
        long start = System.currentTimeMillis();
        // Gives up after 5 seconds so that a sampler that never writes fails the asserts instead
        // of hanging.
        while (DeviceUtils.pssTotal == -1 && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(10);
        }
        return System.currentTimeMillis() - start;
    }

    @Test
    public void samplesPssAboutOnceASecondUntilStopped() throws Exception {
        DeviceUtils.pssTotal = -1;
        GetCurAppPss sampler = new GetCurAppPss();
        waitForSample();
        // Robolectric's Debug.getMemoryInfo reports a total PSS of 0.
        assertEquals(0, DeviceUtils.pssTotal);
        DeviceUtils.pssTotal = -1;
        long waited = waitForSample();
        assertEquals(0, DeviceUtils.pssTotal);
        // The second wait spans about one sampling period, so it must fall between 0.5 and 2.5
        // seconds.
        assertTrue("waited " + waited, waited > 500 && waited < 2500);

        sampler.stopThread = true;
        // Waits up to 3 seconds, longer than one period, for the loop to see the flag and end.
        sampler.join(3000);
        assertFalse(sampler.isAlive());
    }
}
