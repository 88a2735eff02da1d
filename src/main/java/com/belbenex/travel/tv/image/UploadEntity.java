/*
 * Multipart form body in browser-compatible mode with UTF-8 text, passing a null boundary to the
 * superclass. Every write of the body goes through a ProgressOutputStream that is given this
 * entity and the real stream.
 */
package com.belbenex.travel.tv.image;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public final class UploadEntity extends MultipartEntity {
	private static HttpMultipartMode multipartMode = HttpMultipartMode.BROWSER_COMPATIBLE;
	private static Charset charset = Charset.forName("UTF-8");
	ProgressListener listener;
	long writtenBytes = 0L;

	public UploadEntity() {
		super(UploadEntity.multipartMode, null, UploadEntity.charset);
	}

	@Override
	public final void writeTo(OutputStream outstream) throws IOException {
		// The superclass serializes the parts, but into the wrapper rather than the caller's
		// stream.
		super.writeTo(new ProgressOutputStream(this, outstream));
	}
}
