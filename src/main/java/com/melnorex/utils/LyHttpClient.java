/*
 * Runs a UTF-8 form POST on a new thread named after TAG and hands the outcome back on the main
 * thread. Each call builds its own DefaultHttpClient with HttpUtils.Time_out as both the connect
 * and the read timeout. Any Exception becomes code -1 with text from
 * SystemUtils.getExceptionError. One Runnable is then posted to the main looper, and it calls
 * exactly one of the callback's two methods. LyHttpCallBack's default methods only log, so callers
 * override the ones they need.
 */
package com.melnorex.utils;

import android.os.Handler;
import android.os.Looper;

import com.melnorex.logger.XLogger;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 异步http请求: the request runs on its own thread and the callback on the main thread.
 */
public class LyHttpClient {
    private static final String TAG = "LyHttpClient";

    /**
     * Sends the pairs as a UTF-8 form POST; onSuccess(body) on HTTP 200, otherwise onFailed with the
     * status, or with -1 and the error text when the request failed.
     */
    public void post(final String url, final List<BasicNameValuePair> params, final LyHttpCallBack callBack) {
        // Bound to the main looper rather than the caller's, so the callback lands on the main
        // thread whichever thread calls post.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String content;
                try {
                    DefaultHttpClient client = new DefaultHttpClient();
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HttpUtils.Time_out);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, HttpUtils.Time_out);
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse response = client.execute(httpPost);
                    code = response.getStatusLine().getStatusCode();
                    // A response without an entity yields an empty body instead of null; a 204
                    // with no entity, for example, reaches onFailed(204, "").
                    content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                } catch (Exception e) {
                    code = -1;
                    content = SystemUtils.getExceptionError(e);
                }
                // code and content are assigned in both the try and the catch, so they are not
                // effectively final; these copies let the inner Runnable capture them.
                final int resultCode = code;
                final String resultContent = content;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 200) {
                            callBack.onSuccess(resultContent);
                        } else {
                            callBack.onFailed(resultCode, resultContent);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * The defaults go through XLogger.debug(tag, msg), which only calls Log.d and never writes to
     * the log file.
     */
    public static class LyHttpCallBack {
        protected void onSuccess(String result) {
            XLogger.debug(TAG, "onSuccess: " + result);
        }

        protected void onFailed(int code, String content) {
            XLogger.debug(TAG, "onFailed: " + code + ", " + content);
        }
    }
}
