/*
 * Downloads the file at the URL given as the first execute argument into a Download folder on
 * external storage, and reports start, percent progress and the result to an optional listener.
 * doInBackground reads the response in 1024-byte chunks and publishes a percent after each chunk
 * when the server sent a length; onProgressUpdate passes that to onDownload. It returns null on
 * success or the exception message on failure, and onPostExecute uses that to choose onFinish with
 * the saved path or onError. Set the listener before execute, because onPreExecute reads it when
 * the task starts.
 */
package com.brireren.sdk.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * Built once per instance from the external storage root, e.g. "/storage/emulated/0" gives
     * "/storage/emulated/0/Download".
     */
    private String downloadFolderName = Environment.getExternalStorageDirectory() + File.separator + "Download";
    /**
     * Set by doInBackground before the file is written and read later by onPostExecute as the path
     * passed to onFinish.
     */
    String apkPath;

    public interface DownloadListener {
        void onStart();

        void onDownload(int pro);

        void onFinish(String path);

        void onError(String error);
    }

    private DownloadListener downloadListener;

    public void setOnDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    private DownloadAsyncTask(Context context) {
    }


    /**
     * Each call builds a new task, which is needed because an AsyncTask instance can be executed
     * only once.
     */
    public static DownloadAsyncTask getInstance(Context context) {
        return new DownloadAsyncTask(context);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(params[0]);
            URLConnection conn = url.openConnection();

            String filePath = conn.getURL().getFile();
            // The name keeps its leading separator, e.g. a URL path "/files/app.apk" gives
            // "/app.apk".
            String name = filePath.substring(filePath.lastIndexOf(File.separator));

            // This is -1 when the server sends no length, which the progress check below relies
            // on.
            long fileSize = conn.getContentLength();
            InputStream is = conn.getInputStream();

            if (!new File(downloadFolderName).exists()) {
                // mkdir creates only the last folder level, not missing parents.
                new File(downloadFolderName).mkdir();
            }

            apkPath = downloadFolderName + "/" + name;
            System.out.println(apkPath);

            File file = new File(apkPath);
            // Any earlier file at the same path is deleted before writing starts.
            if (file.exists())
                file.delete();

            long total = 0;
            byte[] buff = new byte[1024];
            int len;
            // Both streams are closed whether the loop ends or throws, and any exception then
            // reaches the outer catch.
            try (InputStream input = is; OutputStream os = new FileOutputStream(apkPath)) {
                while ((len = input.read(buff)) != -1) {
                    os.write(buff, 0, len);
                    // 累加已下载的字节数
                    total += len;
                    // 服务器未给出长度时不显示进度
                    if (fileSize > 0) {
                        // The percent is computed in long so large sizes do not overflow, e.g. 512
                        // of 2048 bytes gives 25.
                        long pro = total * 100 / fileSize;
                        publishProgress((int) pro);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into "null", so every failure returns a non-null
            // result that onPostExecute treats as an error.
            return String.valueOf(e.getMessage());
        }
        // A null result means the download completed.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (downloadListener != null) {
            // 下载出错（s 为出错信息）时在主线程回调onError，不再回调onFinish
            if (s != null) {
                downloadListener.onError(s);
            } else {
                downloadListener.onFinish(apkPath);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (downloadListener != null) {
            downloadListener.onStart();
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (downloadListener != null) {
            // Only the first value is passed on, since each publishProgress call sends one value.
            downloadListener.onDownload(values[0]);
        }
    }

}
