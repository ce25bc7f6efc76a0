/*
 * Uploads crash logs. startLogUpload builds signed parameters and hands them, with the file, to
 * HttpUtil. doFilePost writes text fields and files as one multipart/form-data body and returns
 * the response text.
 */
package com.weltetro.crash.http;

import android.content.Context;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.AppInfo;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 崩溃日志上传
 */
public class UploadUtil {

    /**
     * Multipart lines end in CRLF, and boundary lines start with two dashes.
     */
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    public static void startLogUpload(Context context, File file) {
        // Starts from the shared mark and time fields.
        HashMap<String, String> params = SDKUtils.getHashMapParams();
        params.put("aid", AppInfo.aid);
        params.put("device", SystemUtil.getDeviceId(context));
        params.put("device_type", "android");
        // The sign covers mark, time, aid, device and device_type, because it is computed before
        // sign itself is added.
        params.put("sign", SDKUtils.createSign(params, WelteTroCanstant.LOG_SIGN));
        HttpUtil.getInstance(context).post(WelteTroCanstant.GAME_ERRORLOG, params, file);
    }

    /**
     * multipart/form-data方式提交参数和文件，返回响应内容
     */
    public static String doFilePost(String url, HashMap<String, String> params, HashMap<String, File> fileParams) throws IOException {
        // A random UUID makes it very unlikely that the boundary appears inside a field or a file.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty fields.
            String value = entry.getValue() == null ? "" : entry.getValue();
            out.write((PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END
                    + LINE_END
                    + value + LINE_END).getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            out.write((PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END
                    + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // This CRLF ends the file part before the next boundary line.
            out.write(LINE_END.getBytes("UTF-8"));
        }
        // The closing boundary carries a trailing -- to mark the end of the body.
        out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
        out.flush();
        out.close();

        // HttpURLConnection throws IOException here for an error status, so the caller gets an
        // exception instead of a body.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            result.write(buffer, 0, len);
        }
        in.close();
        conn.disconnect();
        // The response is buffered in full and decoded as UTF-8.
        return result.toString("UTF-8");
    }
}
