/*
 * Sends an error report off the main thread as URL-encoded form data. The data holds the stored
 * app name and version, the caller's class tag and message, and the device brand and model. The
 * task writes the data to a fixed endpoint and then opens the response so the exchange completes.
 * It returns Boolean true on success and false on any exception inside the try. Callers in this
 * code fire it without reading the result.
 */
package app.stickers;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Posts an error report (app, class, message, device) as form data; params are {className, error},
 * passed as a String[] or as separate arguments.
 */
public final class ErrorReportTask extends AsyncTask {
    @Override
    public Object doInBackground(Object[] params) {
        // This copy is outside the try, so a parameter that is not a String throws
        // ArrayStoreException instead of yielding false.
        String[] strings = java.util.Arrays.copyOf(params, params.length, String[].class);
        Boolean result;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(URLEncoder.encode("appname", "UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(
                    AppConstant.companion.getPref().getString("appname", "") + " (" + AppConstant.companion.getPref().getString("version", "") + ")",
                    "UTF-8"));
            stringBuilder.append("&");
            stringBuilder.append(URLEncoder.encode("classname", "UTF-8"));
            stringBuilder.append("=");
            // Fewer than two parameters, or a null message, throw here and the report ends as
            // false.
            stringBuilder.append(URLEncoder.encode(strings[0], "UTF-8"));
            stringBuilder.append("&");
            stringBuilder.append(URLEncoder.encode("error", "UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(strings[1], "UTF-8"));
            stringBuilder.append("&");
            stringBuilder.append(URLEncoder.encode("brand", "UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(Build.BRAND, "UTF-8"));
            stringBuilder.append("&");
            stringBuilder.append(URLEncoder.encode("model", "UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(Build.MODEL, "UTF-8"));
            String postData = stringBuilder.toString();
            URLConnection openConnection = new URL("https://errors.example/report/error1.php").openConnection();
            // Only the connect timeout is set; reading the response waits under the default read
            // timeout.
            openConnection.setConnectTimeout(25000);
            // Turning on output makes the connection send a request body, which for an HTTP
            // connection means a POST.
            openConnection.setDoOutput(true);
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openConnection.getOutputStream())) {
                outputStreamWriter.write(postData);
                outputStreamWriter.flush();
            }
            // Getting the input stream completes the request and waits for the reply; the reply
            // body is closed unread.
            new BufferedReader(new InputStreamReader(openConnection.getInputStream())).close();

            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
