/*
 * Sends form posts to the server. postForm adds device and app fields to the caller's map, turns
 * each non-null String value into a UTF-8 multipart part, and POSTs it through a new
 * DefaultHttpClient with 30-second timeouts. The client and request live in fields so
 * releaseConnections can abort and shut them down after every call, whether it succeeded or
 * failed.
 */
package com.belbenex.travel.tv.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpUploader {

	private String appId;
	private String channelId = "ceshi";
	private DefaultHttpClient httpClient;
	private HttpGet getRequest;
	private HttpPost postRequest;
	private String version;
	private Context context;

	/**
	 * Channel, package name and version are read once here and reused for every post.
	 */
	public HttpUploader(Context context) {
		channelId = AppUtil.getChannelId(context);
		appId = context.getPackageName();
		version = AppUtil.getVersionName(context);
		this.context = context;
	}

	/**
	 * Aborts whichever requests were created and shuts the connection manager, so no connection
	 * outlives a postForm call.
	 */
	private void releaseConnections() {
		if (getRequest != null)
			getRequest.abort();
		if (postRequest != null)
			postRequest.abort();
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Returns the body of a 200 response, or "" on any other status or on any exception, for
	 * example a non-String value failing its cast.
	 */
	public final String postForm(final String url, Map params) {
		String responseBody = "";

		// These puts change the caller's map, and they replace any values it already had under
		// these keys.
		params.put("tv_code", AppUtil.getDeviceId(context));
		params.put("version", version);
		params.put("OSVersion", Build.VERSION.RELEASE);
		params.put("device", Build.MODEL);
		params.put("app_id", appId);
		params.put("channel_id", channelId); // 渠道ID

		try {
			UploadEntity multipart = new UploadEntity();
			Charset charset = Charset.forName("UTF-8");
			for (Object o : params.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				// Null values are skipped rather than sent as empty parts.
				if (entry.getValue() != null) {
					multipart.addPart((String) entry.getKey(), new StringBody((String) entry.getValue(), charset));
				}
			}

			// The target URL is passed through Config.serverUrl before the request is built.
			postRequest = new HttpPost(Config.serverUrl(url));
			postRequest.setEntity(multipart);

			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			int TIME_OUT = 30 * 1000;
			httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
			HttpResponse response = httpClient.execute(postRequest);
			if (response != null && response.getStatusLine().getStatusCode() == 200)
				responseBody = EntityUtils.toString(response.getEntity(), "utf-8");

			if (responseBody == null)
				responseBody = "";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after both success and failure, so each call leaves the client shut down.
			releaseConnections();
		}
		return responseBody;
	}
}
