/*
 * Performs a blocking HTTP GET and returns the response body as a String. It returns null for any
 * status other than 200 and for any exception, and callers treat null as failure.
 */
package xyz.talmetec.android.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFetcher {

    public static String fetchUrl(String urlString) {
        try {
            URL url = new URL(urlString);

            // initialize
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Reading the status code sends the request. A code such as 204 or 404 skips the body
            // and falls through to the final null.
            if (connection.getResponseCode() == 200) {
                BufferedInputStream bis = null;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                try {
                    bis = new BufferedInputStream(connection.getInputStream());

                    int bytesRead;
                    byte[] tmpBuffer = new byte[8 * 1024];

                    // Copies the body in 8 KB chunks until read signals the end of the stream.
                    while ((bytesRead = bis.read(tmpBuffer)) > 0) {
                        bos.write(tmpBuffer, 0, bytesRead);
                    }
                } finally {
                    // Both streams are closed even if reading throws. That exception then reaches
                    // the catch blocks below, and the method returns null.
                    bos.close();

                    if (bis != null) {
                        bis.close();
                    }
                }
                // Bytes are decoded with the platform default charset.
                return new String(bos.toByteArray());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
