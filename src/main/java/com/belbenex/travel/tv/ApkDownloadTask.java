/*
 * Downloads an update APK in the background and hands it to the system installer. onPreExecute
 * picks the target directory on external storage and a file name built from the activity's
 * newVersion. downloadApk then streams the HTTP body into that file and publishes percent progress
 * as it goes. onPostExecute either launches a VIEW intent on the file or shows a failure toast.
 * apkDir and apkName are set before the background step reads them, so onPreExecute must run
 * first; in every outcome the activity returns to its previous state and hides the update layout.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.Config;

final class ApkDownloadTask extends BackgroundTask {

	private File apkDir;
	private String apkName;
	final IndexActivity indexActivity;

	ApkDownloadTask(IndexActivity indexActivity) {
		super();
		this.indexActivity = indexActivity;
	}

	/**
	 * Returns 1 once the whole body is written and -1 on a missing stream or any HTTP or I/O
	 * error; the file and stream are closed in finally whichever way it exits.
	 */
	private Integer downloadApk() {
		HttpClient httpClient;
		HttpGet httpGet;
		InputStream inputStream;
		long contentLength;
		RandomAccessFile randomAccessFile;
		httpClient = new DefaultHttpClient();
		httpGet = new HttpGet(Config.serverUrl("http://www.app-server.example/data/apk/travel.apk"));
		httpGet.addHeader("Range", "bytes=0-");
		inputStream = null;
		randomAccessFile = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			contentLength = httpEntity.getContentLength();
			inputStream = httpEntity.getContent();
			if (inputStream == null) {
				return -1;
			}

			randomAccessFile = new RandomAccessFile(
					new File(apkDir, apkName), "rw");
			randomAccessFile.seek(0L);
			byte []readBuffer = new byte[1024];
			long length = 0L;
			while (true) {
				int readLength = inputStream.read(readBuffer);
				if (readLength == -1) {
					// End of stream always reports 100, even when the length was unknown and
					// nothing was published before.
					publishProgress(new Integer[] { 100 });
					return 1;
				}
				randomAccessFile.write(readBuffer, 0, readLength);
				length += readLength;
				// Progress is published only when the server reports a length; for 512000 of
				// 1024000 bytes it sends 512000*100/1024000 = 50, with the multiply done in long
				// before the int cast.
				if (contentLength > 0L)
					publishProgress(new Integer[] { (int) ((length * 100L) / contentLength) });
			}
		} catch (ClientProtocolException clientProtocolException) {
			clientProtocolException.printStackTrace();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		finally {
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	protected final Object doInBackground() {
		return downloadApk();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer downloadResult = (Integer) result;
		if (downloadResult == 1) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(
					Uri.parse("file://" + apkDir + "/" + apkName),
					"application/vnd.android.package-archive");
			indexActivity.startActivity(intent);
		} else {
			indexActivity.showLongToast("更新失败，请下次再试");
		}
		// Runs for success and failure alike, restoring the state saved before the download began.
		indexActivity.currentState = indexActivity.previousState;
		indexActivity.updateLayout.setVisibility(View.GONE);
	}

	@Override
	protected final void onPreExecute() {
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null) {
			apkDir = new File(sdcard + "/LvKeTV/new_version");
			if (!apkDir.exists()) {
				apkDir.mkdirs();
			}
		}
		// Set here on the UI thread so that doInBackground and onPostExecute both use the same
		// file name.
		apkName = "lvke-" + indexActivity.newVersion + ".apk";
		indexActivity.downloadText.setText("0 / 100");
	}

	@Override
	protected final void onProgressUpdate(Object[] progress) {
		// Each update carries one percent value in slot 0.
		Integer[] progressValues = (Integer[]) progress;
		indexActivity.downloadBar.setProgress(progressValues[0]);
		indexActivity.downloadText.setText(progressValues[0] + " / 100");
	}
}
