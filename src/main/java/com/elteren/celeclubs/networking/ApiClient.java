package com.elteren.celeclubs.networking;

import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.prefrences.PrefConstants;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the backend. The backend's address is the app's setting
 * PrefConstants.PREF_TEST_BASE_URL (an absolute URL ending with "/"); every call carries its
 * header_tag header, which the callbacks read back from the request.
 */
public class ApiClient {

    private static final int TIMEOUT_SECONDS = 30;
    private static final int TRANSFER_TIMEOUT_SECONDS = 120;

    private static OkHttpClient sHttpClient;
    private static final Gson sGson = new Gson();

    /**
     * @param isMultipart the call uploads files
     * @param isDownload  the call downloads a file
     */
    public static ApiInterfaces getRetrofitClient(boolean isMultipart, boolean isDownload) {
        return getRetrofitClient(isMultipart, isDownload, null);
    }

    /**
     * @param isMultipart      the call uploads files
     * @param isDownload       the call downloads a file
     * @param downloadListener told the percentage of the download read so far, or null
     */
    public static ApiInterfaces getRetrofitClient(boolean isMultipart, boolean isDownload,
                                                  final BaseListener.OnAttachmentDownloadListener downloadListener) {
        OkHttpClient.Builder builder = getHttpClient().newBuilder();
        if (isMultipart || isDownload) {
            builder.readTimeout(TRANSFER_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TRANSFER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
        if (isDownload && downloadListener != null) {
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), downloadListener))
                            .build();
                }
            });
        }
        return new Retrofit.Builder()
                .baseUrl(AppPreference.getInstance(AppController.getInstance())
                        .getString(PrefConstants.PREF_TEST_BASE_URL))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(sGson))
                .build()
                .create(ApiInterfaces.class);
    }

    /**
     * A text part of a multipart request; null is sent as an empty text.
     */
    public static RequestBody getRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value != null ? value : "");
    }

    /**
     * One client for all calls, so that they share its connections and threads.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sHttpClient;
    }

    /**
     * Response body that tells the listener each new percentage read and the end of the body.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody mResponseBody;
        private final BaseListener.OnAttachmentDownloadListener mListener;
        private BufferedSource mBufferedSource;

        ProgressResponseBody(ResponseBody responseBody, BaseListener.OnAttachmentDownloadListener listener) {
            mResponseBody = responseBody;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mResponseBody.contentType();
        }

        @Override
        public long contentLength() {
            return mResponseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mBufferedSource == null) {
                mBufferedSource = Okio.buffer(progressSource(mResponseBody.source()));
            }
            return mBufferedSource;
        }

        private Source progressSource(Source source) {
            return new ForwardingSource(source) {
                long mTotalRead = 0;
                int mLastPercent = -1;
                boolean mFinished = false;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    if (read == -1) {
                        if (!mFinished) {
                            mFinished = true;
                            mListener.onAttachmentDownloadedFinished();
                        }
                        return read;
                    }
                    mTotalRead += read;
                    long length = contentLength();
                    if (length > 0) {
                        int percent = (int) (100 * mTotalRead / length);
                        if (percent != mLastPercent) {
                            mLastPercent = percent;
                            mListener.onAttachmentDownloadUpdate(percent);
                        }
                    }
                    return read;
                }
            };
        }
    }
}
