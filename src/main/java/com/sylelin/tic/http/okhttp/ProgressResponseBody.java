package com.sylelin.tic.http.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and reports to a listener how much of it has been read so far.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long bytesRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    bytesRead += read == -1 ? 0 : read;
                    listener.onProgress(bytesRead, contentLength(), read == -1);
                    return read;
                }
            });
        }
        return source;
    }

    public interface ProgressListener {
        /**
         * contentLength is -1 when the server does not tell it; done comes with the end of the body.
         */
        void onProgress(long bytesRead, long contentLength, boolean done);
    }
}
