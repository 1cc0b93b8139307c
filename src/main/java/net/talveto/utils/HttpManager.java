/*
 * Network access behind a lazily created singleton. loadDrawable fetches an image at most once
 * into the app's cache directory via FileUtils, then decodes it from that file. postRequest
 * encrypts the payload with a key made by CryptoUtils.makeKey from the API key, sends it as
 * Base64, and decrypts a 200 reply with the same kind of key. The httpConnection field is shared
 * by every postRequest call on the single instance, and each call disconnects the previous
 * connection before opening its own.
 */
package net.talveto.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public final class HttpManager {
   private static HttpManager instance = null;
   private HttpURLConnection httpConnection;

   /**
    * Returns null on a malformed URL or any I/O error; an HTTP error status also ends here,
    * because getInputStream throws for it. The caller owns and closes the returned stream.
    */
   private static InputStream openStream(String url) {
      HttpURLConnection connection = null;
      InputStream stream = null;

      try {
         connection = (HttpURLConnection)(new URL(url)).openConnection();
         stream = connection.getInputStream();
      } catch (MalformedURLException malformed) {
         malformed.printStackTrace();
      } catch (IOException ioError) {
         ioError.printStackTrace();
      }

      return stream;
   }

   private HttpManager() {
   }

   /**
    * Synchronized so that first calls from several threads still create only one instance.
    */
   public static final synchronized HttpManager getInstance() {
      if(instance == null) {
         instance = new HttpManager();
      }

      return instance;
   }

   /**
    * Loads an image, caching it in the app's cache directory under a name derived from the URL.
    */
   public final Drawable loadDrawable(Context context, String url) throws ClientProtocolException, IOException, IllegalStateException, Exception {
      StringBuffer buffer = new StringBuffer();
      buffer.append(context.getCacheDir().getAbsolutePath());
      buffer.append("/");
      buffer.append(url.replace(":", "_").replace("/", "_"));
      if(!FileUtils.fileExists(buffer.toString())) {
         // A failed fetch writes no cache file, so the next load tries again.
         InputStream body = openStream(url);
         if(body == null) {
            throw new IOException("could not fetch " + url);
         }
         FileUtils.writeStreamToFile(buffer.toString(), body);
         // Closed here because writeStreamToFile leaves the source stream open.
         body.close();
      }

      // If the copy failed and no file exists, this stream is null and the method returns null.
      InputStream cached = FileUtils.openInputStream(buffer.toString());
      if(cached != null) {
         Drawable d = Drawable.createFromStream(cached, "res");
         cached.close();
         return d;
      } else {
         return null;
      }
   }

   /**
    * Posts encrypted, Base64-encoded data and returns the decrypted response body,
    * or null if the request failed or the server did not answer 200.
    */
   public final String postRequest(String paramData, String reqUrl, String apiKey) {
      BufferedWriter out = null;
      BufferedReader in = null;
      String outData = null;
      String inputLine = null;
      URL url = null;

      try {
         // Any connection left from an earlier call on this shared instance is dropped before the
         // field is reused.
         if(this.httpConnection != null) {
            this.httpConnection.disconnect();
         }

         url = new URL(reqUrl);
         this.httpConnection = (HttpURLConnection)url.openConnection();
         this.httpConnection.setDoOutput(true);
         this.httpConnection.setRequestMethod("POST");
         this.httpConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
         this.httpConnection.addRequestProperty("appkey", apiKey);
         // Both limits are 10 seconds; a timeout surfaces as an IOException, which is caught below
         // and yields null.
         this.httpConnection.setConnectTimeout(10000);
         this.httpConnection.setReadTimeout(10000);
         out = new BufferedWriter(new OutputStreamWriter(this.httpConnection.getOutputStream()));
         // The key is made from apiKey the same way as the one used to decrypt the reply further
         // down.
         String apiKeyStr = CryptoUtils.makeKey(apiKey);
         byte[] byteKey = CryptoUtils.encrypt(paramData, apiKeyStr);
         // The body is raw Base64 text with no line breaks and no form field name.
         out.write(Base64Util.encode(byteKey, false));
         out.close();
         // This sends the request if needed and blocks until the status line is read.
         int responseCode = this.httpConnection.getResponseCode();
         InputStream is;
         if(responseCode == HttpURLConnection.HTTP_OK) {
            is = this.httpConnection.getInputStream();
         } else {
            is = this.httpConnection.getErrorStream();
            // an error reply without a body has no stream
            if(is == null) {
               return null;
            }
         }

         in = new BufferedReader(new InputStreamReader(is));

         StringBuilder respData = new StringBuilder();
         // readLine strips line terminators, so a multi-line reply is joined with nothing between
         // its lines.
         for(inputLine = in.readLine(); inputLine != null; inputLine = in.readLine()) {
            respData.append(inputLine);
         }

         in.close();
         // Only a 200 reply is decrypted; an error body is read but discarded, leaving outData
         // null.
         if(responseCode == HttpURLConnection.HTTP_OK) {
            String enData = respData.toString();
            String deKey = CryptoUtils.makeKey(apiKey);
            byte[] decodeData = CryptoUtils.decrypt(enData, deKey);
            outData = new String(decodeData);
         }

      } catch (MalformedURLException malformed) {
         malformed.printStackTrace();
      } catch (IOException ioError) {
         ioError.printStackTrace();
      } catch (IllegalArgumentException badData) {
         // An IllegalArgumentException raised while handling the exchange also ends in a null
         // result; other runtime exceptions propagate to the caller.
         badData.printStackTrace();
      }

      return outData;
   }
}
