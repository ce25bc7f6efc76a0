package com.weltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.misaza.demo.DemoTestBase;
import com.misaza.demo.MainActivity;
import com.weltetro.crash.InitCrashHandler;
import com.weltetro.modle.AppInfo;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The channel SDK's HTTP answers, and what the init data turns on. */
public class ChannelSdkRulesTest extends DemoTestBase implements IHttpCallback {

    private final List<String> answers = new ArrayList<>();

    @Override
    public void onSuccess(JSONObject json) {
        answers.add("success " + json);
    }

    @Override
    public void onFailure(String err) {
        answers.add("failure " + err);
    }

    @Test
    public void answersThatAreNot200OrNotJsonReachNoCallbackAndNoConnectionReportsAFailure() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("aid", "1001");
        HttpUtil.getInstance(main).post("http://sdk.example/api/missing", params, this);
        HttpUtil.getInstance(main).post("http://sdk.example/pay", params, this);
        waitFor(() -> server.received("/pay").size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.toString(), answers.isEmpty());

        HttpUtil.getInstance(main).post("http://localhost:1/api/init", params, this);
        waitFor(() -> !answers.isEmpty());
        assertEquals("failure 网络连接失败，请检查网络后重新连接", answers.get(0));
    }

    @Test
    public void initWithoutChannelConfigOrErrlogStartsNoAnalyticsAndUploadsNoCrash() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crash = new File(InitCrashHandler.getInstance().getFilePath());
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "crash".getBytes());
        server.initData.remove("channelConfig");
        server.initData.put("ERRLOG", "0");
        restoreStatics();
        ShadowLog.clear();

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppInfo.isInit);
        assertEquals("0", AppInfo.open_ttsdk);
        assertTrue(ShadowLog.getLogsForTag("TeaAgent").isEmpty());
        assertTrue(crash.exists());
        assertTrue(server.received("/api/game/errorLog").isEmpty());
    }
}
