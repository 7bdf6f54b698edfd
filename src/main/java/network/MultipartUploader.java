/*
 * Sends a form as a multipart/form-data POST on a background AsyncTask and hands the response text
 * to an ApiCallback. The constructor stores its inputs and starts the task only when a network is
 * available. doInBackground opens the connection and writes each parameter as a text part, or the
 * "pictureData" entry as a file part, then the closing boundary, and reads the status code. Only
 * on HTTP 200 is the body read by readStream and passed with requestCode to onTaskCompleted;
 * otherwise the callback gets null. The connection, stream and status code are fields shared by
 * the outer object and its task, so each instance serves one upload.
 */
package network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.AppLogger;
import app.util.AppUtils;
import callbacks.ApiCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public class MultipartUploader {
    /**
     * Made from the current time so it differs between uploads; every part opens with "--" plus
     * this value, and the body ends with "--" plus this value plus "--".
     */
    private String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
    private HttpURLConnection connection;
    private DataOutputStream outputStream;
    private Map<String, String> params;
    private ApiCallback callback;
    /**
     * Stays 0 until getResponseCode returns, so an error raised while writing parts reports 0.
     */
    private int statusCode;
    private int requestCode;
    private Context context;
    private String logTag = "Multipart";
    private File file;


    public MultipartUploader(Context context, String url, Map<String, String> params, int requestCode, ApiCallback callback, File file) {
        this.params = params;
        this.requestCode = requestCode;
        this.context = context;
        this.file = file;

        // The upload only starts when a network connection is available
        if (AppUtils.isNetworkAvailable(context)) {
            // Assigned only here, so without a network no task runs and no callback is ever made.
            this.callback = callback;
            new UploadTask().execute(url);
        }
    }


    private class UploadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            AppLogger.logDebug("URL", params[0]);
            try {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(60 * 1000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-type", "multipart/form-data; boundary=" + boundary);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Obtaining the output stream opens the connection; parts then follow the map's
                // iteration order.
                outputStream = new DataOutputStream(connection.getOutputStream());

                for (Map.Entry<String, String> entry : MultipartUploader.this.params.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase("pictureData")) {
                        // A file given to the constructor takes precedence over the path in the parameters
                        if (file != null) {
                            writeFilePart(entry.getKey(), file);
                        } else {
                            // A null or empty path writes no part at all for this key.
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                writeFilePart(entry.getKey(), new File(entry.getValue()));
                            }
                        }

                    } else {
                        AppLogger.logDebug(entry.getKey(), entry.getValue());
                        writeTextPart(entry.getKey(), entry.getValue());
                    }
                }

                // Must come after every part; getResponseCode then completes the request and waits
                // for the server's answer.
                outputStream.writeBytes("--" + boundary + "--" + "\r\n");
                statusCode = connection.getResponseCode();
                AppLogger.logDebug(logTag, "StatusCode= " + statusCode);
                // Only 200 counts as success; a 201 or 500, for example, shows the toast and
                // returns null.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = connection.getInputStream();
                    return readStream(responseStream);
                } else {
                    AppUtils.showToast("Exception thrown", context);
                }
            } catch (MalformedURLException | UnsupportedEncodingException | ProtocolException e) {
                AppLogger.logError("Multipart1", e);
            } catch (SocketTimeoutException e) {
                AppLogger.logError("Multipart2", e);
                // onProgressUpdate does nothing more with this status.
                publishProgress(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
            } catch (IOException e) {
                AppLogger.logError("Multipart3", e);
            } catch (RuntimeException e) {
                AppLogger.logError("Multipart4", e);
                // Also catches the RuntimeException that writeFilePart throws once a file part has
                // begun.
                publishProgress(statusCode);
            } catch (OutOfMemoryError e) {
                AppLogger.logDebug("Multipart5", e.getMessage());
            } finally {
                // Runs on every path, including after readStream has consumed a successful
                // response, because the return value is computed before this block.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Every failure path ends here, so the callback receives null instead of text.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask runs this on the main thread with doInBackground's return value.
            if (callback != null) {
                callback.onTaskCompleted(result, requestCode);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        private void writeFilePart(String key, File file) {
            FileInputStream inputStream = null;
            try {
                // The uploaded file name is the last path segment of the "pictureData" parameter
                String attachmentFileName = params.get("pictureData");
                String str[] = attachmentFileName.split("/");
                int index = str.length;
                String imageName = str[index - 1];
                inputStream = new FileInputStream(file);
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + imageName + "\"\r\n");
                outputStream.writeBytes("Content-Transfer-Encoding: binary\r\n");
                outputStream.writeBytes("\r\n");
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                // read returns -1 at end of file, so the loop stops on any count of zero or less.
                int bytesRead = inputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                }
                // This CRLF ends the file bytes before the next boundary line.
                outputStream.writeBytes("\r\n");

            } catch (Exception e) {
                AppLogger.logError(logTag, e);
                // A missing file sends no part (a social account may have no photo); one that
                // fails once its part has begun fails the upload.
                if (inputStream != null) throw new RuntimeException(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppLogger.logError(logTag, e);
                    }
                }
            }
        }

        private void writeTextPart(String key, String value) {
            try {
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                outputStream.writeBytes("Content-Type: text/plain;charset=utf-8\r\n");
                outputStream.writeBytes("\r\n");
                // writeBytes keeps only the low byte of each char, so the value is encoded to
                // UTF-8 here to keep non-ASCII text intact; a null value throws outside this catch
                // and fails the upload.
                outputStream.write(value.getBytes("UTF-8"));
                outputStream.writeBytes("\r\n");
            } catch (IOException e) {
                AppLogger.logError(logTag, e);
            }
        }
    }

    private String readStream(InputStream inputStream) {
        // Lines are appended without separators, so a response of "{", "\"a\":1", "}" on three
        // lines becomes "{\"a\":1}".
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            AppLogger.logError(logTag, e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                AppLogger.logError(logTag, e);
            }
        }
        return stringBuilder.toString();
    }
}
