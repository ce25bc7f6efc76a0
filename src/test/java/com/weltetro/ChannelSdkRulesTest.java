/*
 * Uses the test itself as the IHttpCallback, turning each answer into a "success" or "failure"
 * string in answers, so one test can check how HttpUtil reports several requests sent together.
 * The other test changes the server's init data, builds MainActivity again and checks that
 * analytics and the crash upload both stay off.
 */
package com.weltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.misaza.demo.DemoTestBase;
import com.misaza.demo.MainActivity;
import com.weltetro.crash.InitCrashHandler;
import com.weltetro.modle.AppInfo;
import com.weltetro.uploadlog.UploadGameLog;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
    public void eachRequestAnswersItsOwnCallbackAndNot200NotJsonOrNoConnectionAreFailures() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("aid", "1001");
        // isInit is cleared first, so the wait below passes only once it has been set again after
        // startUploadActivationLog.
        AppInfo.isInit = false;
        UploadGameLog.startUploadActivationLog(main);
        HttpUtil.getInstance(main).post("http://sdk.example/api/missing", params, this);
        HttpUtil.getInstance(main).post("http://sdk.example/pay", params, this);
        HttpUtil.getInstance(main).post("http://localhost:1/api/init", params, this);
        waitFor(() -> answers.size() == 3 && AppInfo.isInit);
        // Exactly two of the three answers carry the connection-failed text, and every answer,
        // including the third, must still be a failure.
        assertEquals(answers.toString(), 2, Collections.frequency(answers, "failure 网络连接失败，请检查网络后重新连接"));
        assertTrue(answers.toString(), answers.stream().allMatch(answer -> answer.startsWith("failure ")));
    }

    @Test
    public void initWithoutChannelConfigOrErrlogStartsNoAnalyticsAndUploadsNoCrash() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported as mounted and a crash file is written where
        // InitCrashHandler looks for it, so an upload would have something to send.
        File crash = new File(InitCrashHandler.getInstance().getFilePath());
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "crash".getBytes());
        // Without channelConfig and with ERRLOG set to 0, the init answer turns neither feature
        // on. restoreStatics runs again so that the MainActivity built below starts its init from
        // the first-run values of the SDK's statics.
        server.initData.remove("channelConfig");
        server.initData.put("ERRLOG", "0");
        restoreStatics();
        ShadowLog.clear();

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppInfo.isInit);
        // The analytics flag stays "0" and nothing is logged under the TeaAgent tag. The crash
        // file is still on disk and no errorLog request was received, so the upload did not run at
        // all.
        assertEquals("0", AppInfo.open_ttsdk);
        assertTrue(ShadowLog.getLogsForTag("TeaAgent").isEmpty());
        assertTrue(crash.exists());
        assertTrue(server.received("/api/game/errorLog").isEmpty());
    }
}
