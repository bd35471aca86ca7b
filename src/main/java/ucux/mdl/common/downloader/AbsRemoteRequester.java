/*
 * Abstract base for fetching a download from its remote URL: subclasses supply the file size and
 * an open byte-range response, and downloadBlock writes one block of that range into the local
 * file. Writing resumes at the block's start plus the bytes already written. It copies the stream
 * in 4 KB chunks until the stream ends or the mediator reports a stop, updating both the block's
 * count and the mediator's running total. setMediator must be called before downloadBlock, whose
 * copy loop reads the mediator.
 */
package ucux.mdl.common.downloader;

import ucux.app.v4.mgr.download.IDownMediator;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import ucux.entity.common.fileshare.DownFileBlock;

public abstract class AbsRemoteRequester {
    private String mRemoteUrl;

    private IDownMediator mDownMediator;

    public AbsRemoteRequester(String remoteUrl) {
        mRemoteUrl = remoteUrl;
    }

    public void setMediator(IDownMediator downMediator) {
        mDownMediator = downMediator;
    }

    public String getUrl() {
        return mRemoteUrl;
    }

    abstract long getFileSize(String remoteUrl) throws Exception;

    abstract BlockResult getBlockResult(String remoteUrl, long start, long end) throws Exception;

    static class BlockResult {
        final int statusCode;

        final InputStream inputStream;

        BlockResult(int statusCode, InputStream inputStream) {
            this.statusCode = statusCode;
            this.inputStream = inputStream;
        }

        int getStatusCode() {
            return statusCode;
        }

        InputStream getInputStream() {
            return inputStream;
        }
    }

    /**
     * Example: a block 0-999 with 400 bytes written requests 400-999; a block already written past
     * its end is skipped with no request.
     */
    void downloadBlock(DownFileBlock block, String localUrl, long DownFileSize) throws Exception {

        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        long position = block.getStart();
        position += block.getBytesWritten();
        if (position > block.getEnd()) {
            return;
        }
        BlockResult blockResult = getBlockResult(mRemoteUrl, position, block.getEnd());

        try {
            // Only a 206 partial response is written; any other status fails the block with an
            // exception and nothing written.
            if (blockResult.getStatusCode() == 206) {
                // Mode "rwd" writes content synchronously to the device, and seeking to the
                // position lets several blocks fill their own ranges of one shared file.
                randomAccessFile = new RandomAccessFile(new File(localUrl), "rwd");
                randomAccessFile.seek(position);
                byte[] buffer = new byte[1024 * 4];
                int len;
                is = blockResult.getInputStream();
                // Stop is checked after each read and before its write, so an unwritten chunk is
                // dropped while bytes already written stay counted in the block for a later
                // resume.
                while ((len = is.read(buffer)) != -1 && !mDownMediator.isStop()) {
                    randomAccessFile.write(buffer, 0, len);
                    block.setBytesWritten(block.getBytesWritten() + len);
                    mDownMediator.increaseBytesWritten(len, DownFileSize);
                }
            } else {
                is = blockResult.getInputStream();
                throw new Exception("Unexpected status " + blockResult.getStatusCode()
                        + " for range " + position + "-" + block.getEnd());
            }
        } finally {
            // Close errors are printed and swallowed so they don't replace an exception thrown
            // from the try body.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
