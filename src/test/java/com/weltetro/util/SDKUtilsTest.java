/*
 * Calls SDKUtils' static helpers directly. SdkTestBase puts statics such as AppInfo.key back to
 * their first-run values before each test. The expected signs are fixed MD5 hex strings, so any
 * change in how the parameters, the key or the second argument enter the signed text changes them.
 */
package com.weltetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misaza.demo.SdkTestBase;
import com.weltetro.modle.AppInfo;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** The checks, sign and form body that every screen's request rests on. */
public class SDKUtilsTest extends SdkTestBase {

    @Test
    public void accountsAndPasswordsTakeSixToSixteenCharacters() {
        // The checks go by length: 5 and 17 characters fail, while 6 and 16 pass.
        assertFalse(SDKUtils.verifAccount("abcde"));
        assertTrue(SDKUtils.verifAccount("abcdef"));
        assertTrue(SDKUtils.verifPwd("abcdefghijklmnop"));
        assertFalse(SDKUtils.verifPwd("abcdefghijklmnopq"));
    }

    @Test
    public void mobileNumbersHaveElevenDigitsStartingWithOne() {
        // Eleven digits starting with 1 pass; a leading 2, only ten digits, or a letter each fail.
        assertTrue(SDKUtils.isCellphone("13800000000"));
        assertFalse(SDKUtils.isCellphone("23800000000"));
        assertFalse(SDKUtils.isCellphone("1380000000"));
        assertFalse(SDKUtils.isCellphone("1380000000a"));
    }

    @Test
    public void signIsTheMd5OfTheSortedParametersAndTheKey() {
        AppInfo.key = "secretkey";
        HashMap<String, String> params = new HashMap<>();
        params.put("time", "1700000000000");
        params.put("account", "player01");
        params.put("mark", "demo");
        assertEquals("5c22a8662afcc321f5fb5f11a7b0a29c", SDKUtils.createSign(params, "SDK"));

        HashMap<String, String> withNull = new HashMap<>();
        withNull.put("b", "2");
        withNull.put("a", null);
        AppInfo.key = "k";
        assertEquals("24d862fd3397de47443d2ebb17a777e7", SDKUtils.createSign(withNull, "LOG"));
        // The null value for a is written as empty (a=) rather than being dropped.
        assertEquals("a=&b=2", SDKUtils.getMapParams(withNull));
    }

    @Test
    public void formBodyIsUrlEncoded() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "张 三&");
        // The space becomes +, & becomes %26, and each Chinese character becomes its three UTF-8
        // bytes in %XX form.
        assertEquals("name=%E5%BC%A0+%E4%B8%89%26", SDKUtils.getMapParams(params));
    }

    @Test
    public void aSecondTapWithinASecondIsFast() {
        // The third call comes 1000 ms after the first but only 1 ms after the second, and it is
        // not fast. So the time is measured from the last call that was not fast, and a gap of
        // exactly 1000 ms does not count as fast.
        assertFalse(SDKUtils.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        assertTrue(SDKUtils.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(SDKUtils.isFastClick());
    }
}
