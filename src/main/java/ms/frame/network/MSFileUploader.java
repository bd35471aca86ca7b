/*
 * Builds multipart bodies that carry one file, either from bytes in memory or from a file on disk,
 * in the field "file" with a generic binary content type. The Part methods are for Retrofit
 * interfaces, and createRequest wraps the same part in a form body and a POST for a plain OkHttp
 * call.
 */
package ms.frame.network;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Multipart upload bodies of one file, sent as the form field "file". */
public class MSFileUploader {

    private static final String FIELD = "file";
    /**
     * Generic binary type, so the server gets no image or document type from the part itself.
     */
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    public static MultipartBody.Part createRequestBodyForRetrofit(String fileName, byte[] content) {
        return MultipartBody.Part.createFormData(FIELD, fileName, RequestBody.create(STREAM, content));
    }

    public static MultipartBody.Part createRequestBodyForRetrofit(String fileName, File file) {
        // A file body reads the file when the request is written, not here, so the file must still
        // exist when the call runs.
        return MultipartBody.Part.createFormData(FIELD, fileName, RequestBody.create(STREAM, file));
    }

    /** A POST of the multipart form to [url]. */
    public static Request createRequest(String url, String fileName, byte[] content) {
        // setType(FORM) sends multipart/form-data; without it OkHttp's multipart default is
        // multipart/mixed.
        return post(url, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(createRequestBodyForRetrofit(fileName, content)).build());
    }

    public static Request createRequest(String url, String fileName, File file) {
        return post(url, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(createRequestBodyForRetrofit(fileName, file)).build());
    }

    private static Request post(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).build();
    }

    private MSFileUploader() {
    }
}
