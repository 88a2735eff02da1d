/*
 * A data output stream that adds each array write's length to the owning UploadEntity's
 * writtenBytes, but only while that entity has a listener set. Single-byte writes are not counted.
 */
package com.belbenex.travel.tv.image;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ProgressOutputStream extends DataOutputStream {
    final UploadEntity task;

    public ProgressOutputStream(UploadEntity task, OutputStream out) {
        super(out);
        this.task = task;
    }

    @Override
    public final void write(byte[] buf, int off, int len) throws IOException {
        super.write(buf, off, len);
        if (task.listener != null) {
            task.writtenBytes += len;
        }
    }
}
