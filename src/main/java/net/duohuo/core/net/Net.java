/*
 * Sends a GET request built from a URL and encoded query parameters. It fetches on a new thread,
 * parses the body as JSON and posts a Result to the Task on the main looper.
 */
package net.duohuo.core.net;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class Net {
    // The system property "app.host" (e.g. http://127.0.0.1:8080) replaces this host.
    static final String HOST = "https://app.example";

    String url;

    String query = "";

    public static Net url(String url) {
        Net net = new Net();
        net.url = url;
        return net;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void param(String key, String value) {
        // The first parameter starts the query with "?" and later ones add "&". Keys and values
        // are URL-encoded, so key "a b" with value "1" gives "?a+b=1".
        query += (query.isEmpty() ? "?" : "&") + URLEncoder.encode(key, UTF_8) + "="
                + URLEncoder.encode(value, UTF_8);
    }

    // A failed request gives a result whose success() is false.
    public void get(Task<Result> task) {
        // The address is fixed here, so parameters added after get() are not sent.
        String address = url.replace(HOST, System.getProperty("app.host", HOST)) + query;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try (InputStream in = new URL(address).openStream()) {
                    json = JSON.parseObject(in, JSONObject.class);
                } catch (Exception e) {
                }
                // A connection, status or parse failure leaves json null, and the empty object
                // used instead makes success() false and getList() empty.
                Result result = new Result(json == null ? new JSONObject() : json);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.onResult(result);
                    }
                });
            }
        }).start();
    }
}
