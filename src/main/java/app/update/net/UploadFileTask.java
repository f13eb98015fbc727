/*
 * Uploads one file as the single multipart/form-data part "file" in a POST, running on an
 * AsyncTask background thread, then reports the outcome to an optional UploadCallback.
 * doInBackground returns "200" once the body is sent and the first response line read, or "-1" on
 * any exception, and onPostExecute turns that string into onSuccess or onFailure.
 */
package app.update.net;

import android.os.AsyncTask;
import android.util.Log;

import app.hook.UploadCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadFileTask extends AsyncTask<String, Integer, String> {

    public String filePath;
    public String url;
    public UploadCallback callback;

    public static final String TAG = "ACME_UploadFileTask";


    public UploadFileTask(String path, String url,  UploadCallback callback) {
        this.filePath = path;
        this.url = url;
        this.callback = callback;
    }


    @Override
    public String doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(6000);
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");

			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "******";
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;"+"boundary="+boundary);
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			// The part's filename is the text after the last slash: "/sdcard/log/a.txt" gives
			// "a.txt", and a path without a slash is used whole, since lastIndexOf gives -1 and
			// the substring starts at 0.
			ds.writeBytes("Content-Disposition: form-data; "+"name=\"file\"; filename=\""+filePath.substring(filePath.lastIndexOf("/")+1)+"\""+end);
			ds.writeBytes(end);

			FileInputStream fs = new FileInputStream(filePath);
			// available() serves as the total size for progress; with 16384 bytes, the first
			// 8192-byte chunk reports 50.
			long total = fs.available();
			int length = 0;
			long sum = 0;
			byte[] buffer = new byte[1024* 8];
			while ((length = fs.read(buffer)) != -1) {
				sum += length;
				float result = (float)sum / total;
				int progress = (int) (result * 100.0F);    //计算得到文件上传的进度
				ds.write(buffer, 0, length);
				//更新上传进度
				publishProgress(progress);
			}

			fs.close();
			ds.writeBytes(end);
			// The closing delimiter adds two hyphens after the boundary, marking the end of the
			// multipart body.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.flush();

			// getInputStream throws for HTTP statuses of 400 and above, which lands in the catch
			// and returns "-1".
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			br.readLine();

			ds.close();
			is.close();
            return String.valueOf(HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
            return String.valueOf(-1);
		}
    }

    /**
     * 任务执行之前在主线程被执行
     */
    @Override
    public void onPreExecute() {
    }


    /**
     * 在主线程中运行，上传进度更新时回调，此处不做处理
     */
    @Override
    public void onProgressUpdate(Integer... values) {
    }


    /**
     * 在doInBackground完成之后由主线程运行
     */
    @Override
    public void onPostExecute(String result) {
        // Compares against the string "200" that doInBackground returns on success.
        if(String.valueOf(HttpURLConnection.HTTP_OK).equals(result)){
            Log.d(TAG,"Request the success");
            if(callback!=null){
                callback.onSuccess(result);
            }

        }else {
            if(callback!=null){
                // The failure callback gets a bare Exception; the original cause is only printed
                // in doInBackground.
                callback.onFailure(new Exception());
            }


        }    }
}
