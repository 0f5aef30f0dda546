/*
 * Checks the ToastUtils.show overloads through Robolectric's ShadowToast. In the first test each
 * call is followed by a check of the latest toast's text and duration. The second test checks that
 * a new toast cancels the one shown before it.
 */
package com.talletra.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the latest toast is read, so each check must come straight after the show it checks.
     */
    private static void assertShown(String text, int duration) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(duration, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void eachOverloadShowsItsText() {
        // The framework's "%1$s %2$s" string, standing in for a game's string resource with args.
        int sizeFormat = context.getResources().getIdentifier("fileSizeSuffix", "string", "android");
        ToastUtils.show(context, "plain");
        assertShown("plain", Toast.LENGTH_SHORT);
        ToastUtils.show(context, "long", Toast.LENGTH_LONG);
        assertShown("long", Toast.LENGTH_LONG);
        // With no duration given, the checks expect Toast.LENGTH_SHORT.
        ToastUtils.show(context, android.R.string.ok);
        assertShown("OK", Toast.LENGTH_SHORT);
        ToastUtils.show(context, android.R.string.cancel, Toast.LENGTH_LONG);
        assertShown("Cancel", Toast.LENGTH_LONG);
        ToastUtils.show(context, sizeFormat, "3", "MB");
        assertShown("3 MB", Toast.LENGTH_SHORT);
        // The explicit Object[] selects the overload that takes a duration before the format
        // arguments.
        ToastUtils.show(context, sizeFormat, Toast.LENGTH_LONG, new Object[] {"4", "kB"});
        assertShown("4 kB", Toast.LENGTH_LONG);
        // The string overloads format the text: "%s left" with "3" gives "3 left".
        ToastUtils.show(context, "%s left", "3");
        assertShown("3 left", Toast.LENGTH_SHORT);
        ToastUtils.show(context, "%s!", Toast.LENGTH_LONG, new Object[] {"go"});
        assertShown("go!", Toast.LENGTH_LONG);
    }

    @Test
    public void aNewToastReplacesTheShownOne() {
        ToastUtils.show(context, "first");
        Toast first = ShadowToast.getLatestToast();
        ToastUtils.show(context, "second");
        // The first toast object is kept so that its shadow can show it was cancelled when the
        // second one was shown.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }
}
