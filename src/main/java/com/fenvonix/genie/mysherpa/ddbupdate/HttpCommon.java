package com.fenvonix.genie.mysherpa.ddbupdate;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with a GET request and returns the response body as one string.
 */
public class HttpCommon {
    public HttpCommon() {
    }

    /**
     * Returns the body only on HTTP 200, with lines joined without line separators. It returns
     * null for a malformed URL, any other status code, or an I/O error. The connection is always
     * disconnected in the finally block.
     */
    public String getHttpData(String url) {
        String str = null;

        HttpURLConnection urlConnection;

        try {
            URL httpUrl = new URL(url);
            urlConnection = (HttpURLConnection) httpUrl.openConnection();
        } catch (Exception e) {
            return null;
        }

        try {
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                str = sb.toString();
            }
        }
        catch (Exception e) {
            Log.d("httperror", e.getMessage());
            return null;
        }
        finally {
            urlConnection.disconnect();
        }

        return str;
    }
}
