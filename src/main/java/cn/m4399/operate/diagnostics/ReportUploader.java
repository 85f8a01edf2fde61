/*
 * Uploads one file's raw bytes as an HTTP POST body on a background thread and hands the parsed
 * JSON reply to the main thread. The constructor stores the file and callback, then starts
 * UploadThread at once, so the upload begins as soon as the object is built. The thread streams
 * the file, reads the body only on response code 200 and parses it as a JSONObject; any exception
 * leaves the result null. Its finally block, while cancelled is false, posts to the main looper a
 * task that calls onSuccess with the result or onFailure, then drops the callback reference.
 */
package cn.m4399.operate.diagnostics;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ReportUploader {

    /**
     * Invoked once on the main thread and cleared right after, so the uploader stops holding it.
     */
    private UploadCallback callback;
    private File file;
    private UploadThread uploadThread;
    /**
     * Checked only in the thread's finally block; when true, no callback is posted.
     */
    private boolean cancelled = false;

    public ReportUploader(String url, File file, UploadCallback callback)
    {
        // File and callback are assigned before start(), so the new thread sees both.
        this.file = file;
        this.callback = callback;
        uploadThread = new UploadThread(url);
        uploadThread.start();

    }

    /**
     * Reads the stream to its end in 1024-byte chunks and closes it; used for the response body.
     */
    private byte[] readStream(InputStream is) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len = -1;
        while ((len = is.read(buff)) != -1) {
            outStream.write(buff, 0, len);
        }
        outStream.close();
        is.close();
        return outStream.toByteArray();
    }

    public interface UploadCallback{
        void onSuccess(JSONObject result);
        void onFailure();
    }

    /**
     * Keeps connection and result as fields, so the task posted from run() can read result after
     * run() returns.
     */
    public class UploadThread extends Thread
    {

        String urlString;
        URL url = null;
        HttpURLConnection connection = null;
        JSONObject result = null;

        public UploadThread(String url){
            urlString = url;
        }

        @Override
        public void run() {
            super.run();

            try {
                url = new URL(urlString);
                // An https URL yields an HttpsURLConnection, used through the common
                // HttpURLConnection type. The 6000 ms timeouts apply to connecting and to each
                // read.
                if(url.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
                    connection = conn;
                } else{
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setConnectTimeout(6000);
                connection.setReadTimeout(6000);
                connection.setUseCaches(false);
                // With setDoOutput(true) and POST, the file is written as the request body.
                // Content-Type is sent as text/html whatever the file holds.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "text/html");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Charsert", "UTF-8");
                connection.connect();
                OutputStream os = connection.getOutputStream();

                // Copies the file in 1024-byte chunks; the finally block closes the file stream
                // even when a socket write fails.
                DataInputStream dis = new DataInputStream(new FileInputStream(file));
                try {
                    int bytes = 0;
                    byte[] buf = new byte[1024];
                    while ((bytes = dis.read(buf)) != -1) {

                        os.write(buf, 0, bytes);
                    }
                } finally {
                    dis.close();
                }
                os.flush();
                os.close();

                connection.getInputStream();

                // Only status 200 parses a body; any other status leaves result null and ends in
                // onFailure. A body that is not a JSON object throws JSONException, which the
                // catch below takes, so result stays null then too.
                if (connection.getResponseCode() == 200) {
                    byte [] data = readStream(connection.getInputStream());
                    String ret = new String(data, "UTF-8");
                    result= new JSONObject(ret);
                }

            } catch (SocketTimeoutException e)
            {
                // Socket连接超时
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // Disconnects on every path, then delivers the outcome on the main thread so the
                // callback can touch UI.
                if(connection!=null){
                    connection.disconnect();
                }
                if(!cancelled)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(result!=null)
                                callback.onSuccess(result);
                            else
                                callback.onFailure();
                            callback = null;
                        }
                    });
            }
        }
    }
}
