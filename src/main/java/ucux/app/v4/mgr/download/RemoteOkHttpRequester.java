/*
 * Fetches a remote file over HTTP with OkHttp: a HEAD request gives its size, and ranged GET
 * requests give byte blocks for the base requester to write.
 */
package ucux.app.v4.mgr.download;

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
        // The size comes from the HEAD response's Content-Length header, parsed as a long.
        return Long.parseLong(response.header("Content-Length"));
    }

    @Override
    BlockResult getBlockResult(String remoteUrl, long blockStart, long blockEnd) throws IOException {
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + blockStart + "-" + blockEnd)
                .url(remoteUrl)
                .build();
        Response response = client.newCall(request).execute();
        // The body stream is handed back unread along with the status code, so the caller reads
        // it.
        return new BlockResult(response.code(), response.body().byteStream());
    }
}
