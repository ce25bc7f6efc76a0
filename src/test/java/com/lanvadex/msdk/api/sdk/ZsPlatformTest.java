/*
 * Drives ZsPlatform's login callback directly and checks what the demo prints and which token
 * LoginInfomayi keeps. It then checks that paying before login is refused without any order
 * request reaching the server.
 */
package com.lanvadex.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evveno.eswb.R;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.misaza.demo.DemoTestBase;

import java.lang.reflect.Field;

import org.junit.Test;

/** The ZS platform's answers: its login for type 1 and 2, a refused login, and a refused order. */
public class ZsPlatformTest extends DemoTestBase {

    @Test
    public void platformLoginReportsLoginOrAccountChangeAndItsFailures() throws Exception {
        // The platform instance sits in a private field of the ZSwanCore singleton, so the test
        // reaches it through reflection.
        Field field = ZSwanCore.class.getDeclaredField("platform");
        field.setAccessible(true);
        ZsPlatform platform = (ZsPlatform) field.get(ZSwanCore.getInstance());

        platform.loginGetCallBack("{\"status\":1,\"info\":{\"uid\":\"zs7\",\"token\":\"tok1\"}}", 1);
        assertTrue(printed().contains("登陆成功"));
        assertEquals("tok1", LoginInfomayi.zhognshangToken);
        platform.loginGetCallBack("{\"status\":1,\"info\":{\"uid\":\"zs7\",\"token\":\"tok2\"}}", 2);
        assertTrue(printed().contains("切换账号成功"));
        assertEquals("tok2", LoginInfomayi.zhognshangToken);

        // A status 0 answer and unparsable text both report failure for their type, and both leave
        // the tok2 token in place.
        platform.loginGetCallBack("{\"status\":0,\"msg\":\"渠道登录校验失败\"}", 1);
        assertTrue(printed().contains("登陆失败"));
        platform.loginGetCallBack("not json", 2);
        assertTrue(printed().contains("切换账号失败"));
        assertEquals("tok2", LoginInfomayi.zhognshangToken);
    }

    @Test
    public void payBeforeLoginIsRefusedByThePlatform() throws Exception {
        tap(main.findViewById(R.id.payBtn));
        waitFor(() -> printed().contains("支付失败"));
        // Nothing reaches /api/order, so the refusal happens before any order is created.
        assertTrue(server.received("/api/order").isEmpty());
    }
}
