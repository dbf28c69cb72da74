/*
 * Sends GET or DELETE requests to paths under a shared base URL and reports the outcome through a
 * two-method callback. The callback runs on the calling thread before callGet returns. callGet
 * builds the URL, sets a 20-second connect timeout and an optional Bearer header, and sends the
 * request. It then reads either the success body or the error body through readStream and passes
 * that text on with the status code.
 */
package com.ralviria.musicplayer.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiClient {


    /**
     * Relative paths are joined with a "/", so "songs" becomes baseUrl + "/songs", and a leading
     * slash on relativeUrl would produce a double slash.
     */
    public  static String baseUrl="http://api.example/admin_management/api/v1";



    public static void callGet(String token,String relativeUrl,final boolean isDelete,final ResponseCallback callback)
    {

        URL url = null;
        HttpURLConnection connection = null;
        // Stays 0 when the exception occurs before a status is read, so onError then receives 0.
        int responseCode=0;
        String strUrl = baseUrl + "/" + relativeUrl;
        try
        {
            url = new URL(strUrl);
            Log.i("CallAPI","callGet: "+relativeUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20000);
            connection.setUseCaches(false);
            // The token must not be null, and an empty string sends the request without an
            // Authorization header.
            if (!token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            connection.setRequestMethod(isDelete ? "DELETE" : "GET");

            // Reading the status code is what actually sends the request and waits for the reply.
            responseCode = connection.getResponseCode();
            // Only 200 counts as success, so a status such as 201 or 204 goes to onError; a
            // missing error stream there reads as an empty string.
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                String responseString=readStream(connection.getInputStream());
                connection.disconnect();

                callback.onSuccess(responseCode,responseString);
            }
            else {

                String responseString=readStream(connection.getErrorStream());
                connection.disconnect();

                callback.onError(responseCode,responseString);
            }


        } catch (Exception e) {

            e.printStackTrace();

            // The exception path still tries to pass any server error body to onError.
            String responseString=readStream(connection.getErrorStream());

            callback.onError(responseCode,responseString);

        }
    }


    /**
     * Collects a stream into a String, returning "" for a null stream. On a read or close failure,
     * it returns a "Message = ... Cause = ..." description in place of any partial text.
     */
    private static String readStream(InputStream inputStream)
    {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            if (inputStream != null)
            {
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                int read ;
                // Reads one character at a time in the platform default charset until end of
                // stream.
                while ((read = bufferedReader.read()) != -1)
                {
                    stringBuilder.append((char) read);
                }
            }
        }
        catch (IOException e) {
            stringBuilder = new StringBuilder();
            String responseMsg = "Message = " + e.getMessage() + "Cause = " + e.getCause();
            stringBuilder.append(responseMsg);
            e.printStackTrace();
        }
        finally {
            try {
                // Both are closed only when a reader was created, so nothing is closed for a null
                // stream.
                if (bufferedReader != null) {
                    bufferedReader.close();
                    inputStream.close();
                }
            }
            catch (IOException e2) {
                e2.printStackTrace();
                stringBuilder = new StringBuilder();
                String responseMsg2 = "Message = " + e2.getMessage() + "Cause = " + e2.getCause();
                stringBuilder.append(responseMsg2);
            }
        }
        return stringBuilder.toString();
    }

    public interface ResponseCallback{
        void onSuccess(int statusCode, String responseString);
        void onError(int statusCode, String responseString);
    }

}
