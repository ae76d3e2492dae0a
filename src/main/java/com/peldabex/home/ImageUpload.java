/*
 * Activity that, as soon as it is created, starts a background task that POSTs one fixed JPEG from
 * external storage to a fixed URL. The file's bytes are written straight as the request body in
 * chunks, while fixed user and file details travel as request headers. status becomes "Y" only
 * when the server answers HTTP 200 with a message, and stays "N" on every other outcome, including
 * exceptions. The server's reply is read as text and printed.
 */
package com.peldabex.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.lannora.golfguide.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;

public class ImageUpload extends AppCompatActivity{
    public static final String MYPREFS = "mySharedPreferences";
    private static final String TAG = "FileUploadService";

    public static final int interval = 0;

    String uploadurl = "http://verification-upload.example/Image_Data_entry/Default.aspx";

    int serverResponseCode, dupfilecount, mode;
    HttpURLConnection conn;
    File folder, f1, pic_folder;
    DataOutputStream outputStream;
    String str1, login_username, incomingnumber, status, imgsubstr, filename,
            serverResponseMessage, mobile_no, txtline, previousfile, val;
    byte buffer[];
    char ch;
    /**
     * Caps each read at 1 MiB (1048576 bytes).
     */
    int bufferSize, bytesAvailable, bytesRead, maxBufferSize = 1024 * 1024;
    FileInputStream fin = null;
    File sdcard, tempdir, sdfiles[], tempfiles[];
    int state,count;
    String imgpath, textfile = "";
    HttpResponse response;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = null;
        mode = 0;
        setContentView(R.layout.selfguide);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle("  " + getString(R.string.app_name));
        // The upload runs off the main thread, since network use on the main thread throws
        // NetworkOnMainThreadException.
        new UploadTask().execute();

    }

    /**
     * Joins all lines without their line breaks; on an IOException it returns whatever was read up
     * to that point.
     */
    private StringBuilder inputStreamToString(InputStream is) {
        String line;
        StringBuilder response = new StringBuilder();

        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    private class UploadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Only this step does any work; the other callbacks just call super.
            HttpExecution();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public void HttpExecution() {
        try {
            status = "N";
            conn = (HttpURLConnection) new URL(uploadurl).openConnection();
            final String main_image_url = Environment.getExternalStorageDirectory() + "/" + "aa1431541186666.jpg";
            File file1 = new File(main_image_url);
            // The stream is also kept in fin so that the finally block can close it if an
            // exception occurs before the normal close.
            final FileInputStream stream1 = fin = new FileInputStream(file1);
            filename = "Testing" + "Image" + "Upload";
            // Takes the first 10 characters of "TestingImageUpload", giving "TestingIma".
            mobile_no = filename.substring(0, 10);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data");
            conn.setRequestProperty("filename", "Test123");
            conn.setRequestProperty("user_id", "Test123");
            conn.setRequestProperty("mobile_no", "1234567890");
            conn.setRequestProperty("last_img", "N");
            outputStream = new DataOutputStream(conn.getOutputStream());
            // Chunk size is min(available, 1 MiB): a 2.5 MiB file is read as 1 MiB, 1 MiB and 0.5
            // MiB, after which available is 0, read returns 0 and the loop ends; an empty file
            // sends nothing.
            bufferSize = Math.min(bytesAvailable = stream1.available(), maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = stream1.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                System.out.println("outputstream is" + outputStream);
                if (buffer == null) {
                    status = "N";
                }
                bufferSize = Math.min(bytesAvailable = stream1.available(), maxBufferSize);
                bytesRead = stream1.read(buffer, 0, bufferSize);

            }
            // Asking for the response code completes the request and waits for the server.
            serverResponseCode = conn.getResponseCode();
            serverResponseMessage = conn.getResponseMessage();
            if (serverResponseCode != HttpURLConnection.HTTP_OK || serverResponseMessage == null) {

                status = "N";

            }
            // getInputStream throws an IOException for error codes of 400 and above, so the code
            // jumps to the catch and status stays "N".
            final StringBuilder stringbuilder = inputStreamToString(conn.getInputStream());
            String responseText = stringbuilder.toString();
            System.out.println("responseCode " + responseText);
            stream1.close();
            if (serverResponseCode == HttpURLConnection.HTTP_OK && serverResponseMessage != null) status = "Y";

            conn.disconnect();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (fin != null) fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
        }

    }

}
