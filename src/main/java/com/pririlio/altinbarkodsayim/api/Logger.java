/*
 * Reports exceptions to a remote log service as JSON sent by HTTP POST. The public addLog and
 * addLog2 methods only queue work on one single-thread executor, so reports are sent in the order
 * they were queued and callers do not wait on the network. The private addLog builds a command
 * object and wraps it with a token, and postData sends the result to the URL in the
 * log_service_url string resource and returns the response body.
 */
package com.pririlio.altinbarkodsayim.api;

import android.os.Build;

import com.pririlio.altinbarkodsayim.MainActivity;
import com.pririlio.altinbarkodsayim.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
    private static final int AppID = 32;
    /**
     * A single worker thread for the whole process, never shut down in this class; a slow post
     * delays every report queued after it.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Uses the default Extra tag.
     */
    static public void addLog(Exception e) {
        addLog(e, "DemoStoreApp");
    }
    static public void addLog(Exception e, String extra) {
        executor.submit(() -> {
            // Arrays.toString flattens the stack trace into one bracketed, comma-separated string;
            // the inner stack is always sent empty.
            addLog(e.getMessage(), Arrays.toString(e.getStackTrace()), e.getLocalizedMessage(), "", extra);
        });
    }
    /**
     * Same as addLog, but for callers that already have the parts as strings; the Future tells
     * when the report has been posted.
     */
    static public Future<?> addLog2(String errorMessage,String errorStack,String innerMessage,String innerStack,String extra) {
        // The Future completes with null once the post has finished or failed; because a Runnable
        // block is submitted, the string from the private addLog is discarded.
        return executor.submit(() -> {
            addLog(errorMessage,errorStack,innerMessage,innerStack,extra);
        });
    }


    /**
     * Returns the response body, "Connection Error" when the post throws IOException, or "error"
     * when building the JSON fails; neither caller in this class uses the result.
     */
    static private String addLog(String errorMessage,String errorStack,String innerMessage,String innerStack,String extra) {
        JSONObject cmd = new JSONObject();
        try {
            // LocalDateTime needs API level 26 (O), so on older devices the Date key is left out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cmd.put("Date", LocalDateTime.now().toString());
            }
            cmd.put("AppID", AppID);
            cmd.put("Extra",extra);
            cmd.put("eMsg",  errorMessage);
            cmd.put("eStck", errorStack);
            cmd.put("iMsg",  innerMessage);
            cmd.put("iStck", innerStack);


            JSONObject data = new JSONObject();
            data.put("Token", "YOUR_LOG_SERVICE_TOKEN");
            // Command carries the command object as an escaped JSON string, not as a nested
            // object.
            data.put("Command", cmd.toString());
            try {
                return postData(data.toString());
            } catch (IOException e) {
                e.printStackTrace();
                return "Connection Error";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }

    }

    private static String postData(final String outputjson) throws IOException {
        // getBytes uses the platform default charset, UTF-8 on Android, and Content-Length counts
        // these bytes, so a character such as ı adds 2.
        byte[] postData = outputjson.getBytes();

        // Reading the URL resource needs MainActivity's context.
        URL url = new URL(MainActivity.getContext().getString(R.string.log_service_url));

        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        // Setup connection
        httpURLConnection.setConnectTimeout(300000);
        // The connect timeout set just above is 300000 ms, five minutes; no read timeout is set,
        // so reading the response can wait without limit.
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Content-Length", Integer.toString(postData.length));
        // Must be true before getOutputStream is called, or no request body can be written.
        httpURLConnection.setDoOutput( true );


        // this opens a connection, then sends POST & headers.
        OutputStream wr = httpURLConnection.getOutputStream();


        // Send post request
        wr.write( postData );
        wr.close();

        // Get response
        InputStreamReader in = new InputStreamReader(httpURLConnection.getInputStream());
        StringBuilder sb = new StringBuilder();
        // Reads one char at a time until -1 marks the end of the stream; an error status of 400 or
        // above makes getInputStream throw IOException, which addLog turns into "Connection
        // Error".
        int character = in.read();
        while(character != -1)
        {

            sb.append((char)character);
            character = in.read();
        }


        in.close();

        httpURLConnection.disconnect();

        return sb.toString();
    }
}
