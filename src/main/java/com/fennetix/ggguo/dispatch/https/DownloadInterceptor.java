/*
 * OkHttp interceptor that wraps a successful response body so each read from it reports progress
 * to a DownloadListener. Failed responses pass through unwrapped and report nothing. Content type
 * and length are delegated to the original body.
 */
package com.fennetix.ggguo.dispatch.https;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载进度：读取响应时报告已读字节、总长度、是否完成
 */
public class DownloadInterceptor implements Interceptor {

    private final DownloadListener listener;

    public DownloadInterceptor(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            return response;
        }
        ResponseBody body = response.body();
        return response.newBuilder().body(new ResponseBody() {
            private BufferedSource source;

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
                // The forwarding source is built once and cached, so totalRead keeps counting
                // across repeated source() calls.
                if (source == null) {
                    source = Okio.buffer(new ForwardingSource(body.source()) {
                        long totalRead = 0;

                        @Override
                        public long read(Buffer sink, long byteCount) throws IOException {
                            long read = super.read(sink, byteCount);
                            // A read of -1 marks end of stream: it adds nothing to the total and
                            // the listener gets done as true. For example, reads of 4096 and 1000
                            // bytes followed by -1 report 4096, 5096 and then 5096 with done.
                            totalRead += read != -1 ? read : 0;
                            listener.update(totalRead, body.contentLength(), read == -1);
                            return read;
                        }
                    });
                }
                return source;
            }
        }).build();
    }
}
