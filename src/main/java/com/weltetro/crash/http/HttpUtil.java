/*
 * Uploads a log file to a URL on a background thread after checking the inputs and connectivity.
 * post runs checkNetParams on the caller's thread, then queues a multipart upload through
 * UploadUtil.doFilePost on a shared cached thread pool. The reply is parsed as JSON, and the local
 * file is deleted only when its result reads as 0, so a failed upload leaves the file on disk.
 */
package com.weltetro.crash.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltetro.util.Debug;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpUtil {

    static ExecutorService threadPool = Executors.newCachedThreadPool();

    private static volatile HttpUtil sInstance;
    private Context mContext;

    private HttpUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The first caller's context is kept for the life of the singleton; later calls get the same
     * instance whatever context they pass.
     */
    public static HttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpUtil(context);
        }
        return sInstance;
    }

    private boolean isNetWorking = false;

    public static boolean isNetworkAvailable(Context context) {
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is missing, there is no active network, or that network
        // reports itself unavailable.
        if (cm != null) {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                flag = true;
            }

        }
        return flag;
    }


    public void post(final String url, final HashMap<String, String> params, final File file) {

        if (!checkNetParams(url, params)) {
            return;
        }


        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, File> fileParams = new HashMap<>();
                    // The file is sent under the part name log.
                    fileParams.put("log", file);

                    String result = UploadUtil.doFilePost(url, params, fileParams);
                    JSONObject json = new JSONObject(result);
                    // getString throws when data is missing, which skips the deletion and lands in
                    // the catch.
                    Debug.d(URLDecoder.decode(json.getString("data"), "utf-8"));
                    // optInt gives 0 for an absent or non-numeric result, so such a reply also
                    // deletes the file.
                    if (json.optInt("result") == 0) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private boolean checkNetParams(String url, HashMap<String, String> params) {

        // Every check runs even after one fails, so one call can log several messages and show the
        // toast; params must be non-null or isEmpty throws.
        boolean isOk = true;
        //1 检查url合法性
        if (TextUtils.isEmpty(url)) {
            Debug.d("url is empty ");
            isOk = false;
        }
        //2 检查params合法性
        if (params.isEmpty()) {
            Debug.d("params is empty ");
            isOk = false;
        }

        //3 检查网络是否可用
        if (!isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "请检查网络设置！", Toast.LENGTH_SHORT).show();
            isOk = false;
        }
        // 4检查是否正在申请
        if (isNetWorking) {
            Debug.d("Network request");
            isOk = false;
        }
        return isOk;

    }
}
