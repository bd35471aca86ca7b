/*
 * Fetches a remote file over HTTP with OkHttp. A HEAD request reads the total size from
 * Content-Length, and ranged GET requests return each block's status code and body stream.
 */
package ucux.mdl.common.downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteOkHttpRequester extends AbsRemoteRequester {
    private final OkHttpClient client = new OkHttpClient();

    public RemoteOkHttpRequester(String remoteUrl) {
        super(remoteUrl);
    }

    @Override
    long getFileSize(String remoteUrl) throws IOException {
        Request request = new Request.Builder()
                .url(remoteUrl)
                .head()
                .build();
        Response response = client.newCall(request).execute();
        String contentLength = response.header("Content-Length");
        // Without Content-Length the size is unknown, so the response is closed and an IOException
        // reports the HTTP status instead.
        if (contentLength == null) {
            response.close();
            throw new IOException("No Content-Length in response, HTTP " + response.code());
        }
        return Long.parseLong(contentLength);
    }

    @Override
    BlockResult getBlockResult(String remoteUrl, long start, long end) throws IOException {
        // The HTTP Range end is inclusive, so start 0 and end 1023 asks for 1024 bytes; the body
        // stream is passed on unread, and the BlockResult's user has to consume and close it.
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + start + "-" + end)
                .url(remoteUrl)
                .build();
        Response response = client.newCall(request).execute();
        return new BlockResult(response.code(), response.body().byteStream());
    }
}
