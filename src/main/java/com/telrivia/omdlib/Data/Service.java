/*
 * Sends one HTTP request to the shop service on a background thread and returns the response text
 * through an IHttpCallback. callService builds the endpoint URL and starts the inner AsyncTask.
 * Its doInBackground either uploads a file as multipart form data or posts the parameters as a
 * form, and stores the outcome in jsonOutPut. onPostExecute then hands jsonOutPut to the callback.
 * An optional IProgressUpdate receives percent values while a response downloads or a file
 * uploads.
 */
package com.telrivia.omdlib.Data;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.telrivia.omdlib.Exceptions.ExceptionLogger;
import com.telrivia.omdlib.common.HttpMethods;
import com.telrivia.omdlib.common.IHttpCallback;
import com.telrivia.omdlib.common.IProgressUpdate;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Service {

    private String _url;
    private List<NameValuePair> nameValuePair;
    private String method;
    HttpMethods httpMethods;
    /**
     * Written on the background thread by httpPost or uploadFile, then read in onPostExecute. It
     * stays null when a post throws before any response is read.
     */
    String jsonOutPut = null;
    long totalSize = 0;
    private String filePath = null;
    IHttpCallback callBack;
    ProgressBar progressBar;
    IProgressUpdate progressUpdate;


    public Service(IHttpCallback cbk) {
        this.callBack = cbk;
    }

    public Service(IHttpCallback cbk, IProgressUpdate progress) {
        this.callBack = cbk;
        progressUpdate = progress;
    }

    public void setHttpMethods(HttpMethods value) {
        this.httpMethods = value;
    }

    public void setFilePath(String value) {
        filePath = value;
    }

    public void callService(String _method, List<NameValuePair> values) {
        // The base URL comes from the shop.service.url system property, with a built-in default.
        // The endpoint path is appended directly, so the base must end in a slash; for example,
        // base .../api/ plus Shop/FindShops gives .../api/Shop/FindShops.
        _url = System.getProperty("shop.service.url", "http://shop-service.example/api/") + _method;
        nameValuePair = values;
        method = _method;
        // Returns at once. The callback fires later on the main thread through onPostExecute.
        new ServiceCaller().execute();
    }

    public class ServiceCaller extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (progressUpdate != null) {
                // Reports the percent as text with a fixed label, e.g. 25 becomes "25".
                progressUpdate.ProgressUpdate(String.valueOf(progress[0]),"Downloading ");
            }
            if (progress[0] == 100) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Passes the field jsonOutPut, not result, so the background return value ("0" or
            // "true") never reaches the callback.
            callBack.ResponseCallBack(jsonOutPut);
        }

        @Override
        protected String doInBackground(Void... params) {
            return callService();
        }

        /**
         * Joins pairs as name=value with ampersands and no URL encoding, e.g. [a=1, b=2] gives
         * "a=1&b=2". Null pairs give an empty string.
         */
        String buildURL() {
            String inputLine = "";
            if (nameValuePair != null) {

                for (NameValuePair value : nameValuePair) {
                    if (!TextUtils.isEmpty(inputLine)) {
                        inputLine += "&";
                    }
                    inputLine += value.getName() + "=" + value.getValue();
                }
            }
            return inputLine;
        }

        public String callService() {

            // An upload wins whenever a file path is set. Otherwise both branches post form data,
            // so a null method still posts.
            if (filePath != null)
                return uploadFile();
            else if (Service.this.httpMethods == HttpMethods.POST)
                return httpPost();
            else
                return httpPost();
        }

        String httpPost() {
            HttpClient httpClient = new DefaultHttpClient();
            Log.d("URL", _url);
            HttpPost httpPost = new HttpPost(_url);
            try {
                if (nameValuePair != null) {

                    // Parameters are sent as a UTF-8 form body. With null parameters the POST has
                    // no body.
                    UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
                    httpPost.setEntity(postEntity);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                String responseString = null;

                // When a listener is attached, the body is read in 1 KB chunks so that percent
                // progress can be published.
                if (progressUpdate != null) {
                    InputStream is = httpEntity.getContent();
                    long totalLength = httpEntity.getContentLength();
                    long total = 0;

                    long dataWrite = 0;
                    byte buffer[] = new byte[1024];
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    while ((dataWrite = is.read(buffer)) > 0) {
                        total += dataWrite;
                        if (totalLength > 0) {
                            // Progress is published only when the length is known, since
                            // getContentLength is negative when it is unknown. For example, 512 of
                            // 2048 bytes gives 25, and the value is capped at 100.
                            publishProgress((int) Math.min(100, (total * 100) / totalLength));
                        }
                        output.write(buffer, 0, (int) dataWrite);
                    }
                    is.close();
                    responseString = new String(output.toByteArray());

                } else {
                    responseString = EntityUtils.toString(httpEntity);
                }
                jsonOutPut = responseString;
                Log.d("Http Response:", responseString);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after either catch as well, because neither one returns early.
            httpClient.getConnectionManager().shutdown();

            return "0";
        }

        private final String charset = "UTF-8";
        /**
         * Connection state shared by InitConnection, addFile and finish, which must run in that
         * order within one upload.
         */
        private String boundary;
        private HttpURLConnection httpConn;
        private static final String twoHyphens = "--";
        private static final String LINE_FEED = "\r\n";
        DataOutputStream dataOutputStream;
        private OutputStream outputStream;
        private PrintWriter writer;
        FileInputStream fileInputStream;

        /**
         * jsonOutPut becomes "true" on success or the exception message on failure. Neither is a
         * JSON array, so ServiceCaller delivers it wrapped under "data".
         */
        private String uploadFile() {
            try {
                InitConnection(_url, charset);
                File file = new File(filePath);
                this.addFile(file);
                this.finish();
                jsonOutPut = "true";

            } catch (IOException e) {
                jsonOutPut = e.getMessage();
                ExceptionLogger.LogException(e);
            }
            return "true";
        }

        void InitConnection(String requestURL, String charset) throws IOException {
            // The boundary embeds the current time in milliseconds between === markers. The same
            // value is used in the header and in every delimiter that addFile writes.
            boundary = "===" + System.currentTimeMillis() + "===";
            if (nameValuePair != null && nameValuePair.size() > 0) {
                // Parameters travel URL-encoded in the query string, because the body carries only
                // the file part.
                String params = getQuery(nameValuePair);
                requestURL += "?" + params;
            }
            URL url = new URL(requestURL);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setUseCaches(false);
            httpConn.setDoOutput(true); // indicates POST method
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
            httpConn.setRequestProperty("Connection", "Keep-Alive");
        }

        public void addFile(File uploadFile) throws IOException {
            try {
                dataOutputStream = new DataOutputStream(httpConn.getOutputStream());
                dataOutputStream.writeBytes(twoHyphens + boundary + LINE_FEED);
                dataOutputStream.writeBytes("Content-Type: application/json");
                dataOutputStream.writeBytes(LINE_FEED);
                dataOutputStream.writeBytes(twoHyphens + boundary + LINE_FEED);
                // The server receives the file under the form field uploadFile, with the local
                // file name.
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"uploadFile\";filename=\"" + uploadFile.getName() + "\"" + LINE_FEED);
                dataOutputStream.writeBytes(LINE_FEED);

                int bytesRead, bufferSize;
                byte[] buffer;
                int maxBufferSize = 1024 * 1024;

                fileInputStream = new FileInputStream(uploadFile.getPath());
                // Chunk size comes from available(), capped at 1 MiB. The loop ends when a read
                // returns zero or less.
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                long total = 0;

                while (bytesRead > 0) {
                    dataOutputStream.write(buffer, 0, bytesRead);
                    total += bytesRead;
                    // Progress is a percent of the file size, e.g. a 2 MiB file after one 1 MiB
                    // chunk gives 50. An empty file never enters the loop, so the division never
                    // sees zero.
                    publishProgress((int) ((total * 100) / uploadFile.length()));
                    bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                dataOutputStream.writeBytes(LINE_FEED);


                // A trailing pair of hyphens marks this as the final delimiter.
                dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + LINE_FEED);


            } finally {
                // Both streams are closed even when writing fails. The response is read
                // afterwards, in finish.
                if (fileInputStream != null) fileInputStream.close();
                if (dataOutputStream != null) dataOutputStream.close();
            }

        }

        public void addFilePart(String fieldName, File uploadFile) throws IOException {
            String fileName = uploadFile.getName();
            writer.append("--" + boundary).append(LINE_FEED);
            writer.append("Content-Type: application/json").append(LINE_FEED);
            writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"");
            FileInputStream inputStream = new FileInputStream(uploadFile);
            byte[] buffer = new byte[inputStream.available()];
            int bufferSize = 1024 * 1024;
            buffer = new byte[Math.min(inputStream.available(), bufferSize)];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            inputStream.close();
        }

        public void addHeaderField(String name, String value) {
        }

        public void finish() throws IOException {
            // Asking for the status sends the request and waits for the server's reply.
            int status = httpConn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {

                InputStream strm = httpConn.getInputStream();

                long dataWrite = 0;
                byte buffer[] = new byte[1024];
                long total = 0;
                // The body is drained and discarded; only the status decides success.
                while ((dataWrite = strm.read(buffer)) > 0) {
                    total += dataWrite;
                }

            } else {
                httpConn.disconnect();
                // uploadFile catches this exception and turns its message into the value passed to
                // the callback.
                throw new IOException("Server returned non-OK status: " + status);
            }

            httpConn.disconnect();
        }

        private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            for (NameValuePair pair : params) {
                if (first)
                    first = false;
                else
                    result.append("&");

                // Each name and value is URL-encoded as UTF-8, and pairs are joined with &. For
                // example, name "q" with value "a b" gives "q=a+b".
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            return result.toString();
        }
    }
}
