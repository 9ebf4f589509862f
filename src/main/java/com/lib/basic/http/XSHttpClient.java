/*
 * Wraps one OkHttpClient, set up with fixed timeouts, a TLS socket factory, the default hostname
 * check and a logging interceptor, and turns XSRequest objects into OkHttp requests. buildRequest
 * chooses the shape: a url-encoded form POST when params is non-empty, otherwise a multipart POST
 * when files is non-empty, otherwise a GET. It copies headers and always bypasses the response
 * cache. request() fills an XSRequest and passes it to execute(), which queues the call when a
 * callback is set and otherwise blocks and returns the body text. executeForResponse() blocks and
 * hands back the open Response, and cancel() runs a CancelRunnable on the client's dispatcher
 * executor.
 */
package com.lib.basic.http;

import android.os.Environment;
import android.text.TextUtils;

import com.lib.basic.utils.ImageHelper;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class XSHttpClient {

    final String tag = "XSHttpClient";


    /**
     * The client is shared by every call from this instance. It is public, so outside code can
     * change its settings after construction.
     */
    public OkHttpClient client;


    public XSHttpClient() {
        client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);

        // If createSslSocketFactory caught an exception it returns null, and that null is what
        // gets set here.
        client.setSslSocketFactory(createSslSocketFactory());
        client.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is fetched on every check, so a later
                // HttpsURLConnection.setDefaultHostnameVerifier also changes what this client
                // accepts.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        client.interceptors().add(new OKLogInterceptor());
    }

    /**
     * Returns null, after printing the stack trace, when TLS is unavailable or context
     * initialisation throws.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate checks apply
            sc.init(null, null, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }


        return ssfFactory;
    }

    private static Request buildRequest(XSRequest request){

        // temp collects the url and parameters as readable text only
        String temp = request.url;
        boolean isPost = false;
        Object body = null;
        // params takes priority: when it is non-empty the request is a url-encoded form and files
        // is never read, even if it is also set.
        if (null != request.params && !request.params.isEmpty()) {
            isPost = true;
            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            Iterator<Entry<String, String>> iterator = request.params.entrySet().iterator();
            // add myParams
            Entry<String, String> entry;
            String key;
            String value;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                // Empty or null values are left out of the form but still written to temp. For
                // example, {a="1", b=""} sends only a=1, while temp gets both lines.
                if (!TextUtils.isEmpty(value)) {
                    formBuilder.add(key, value);
                }
                temp+="\n"+key+"="+value;
            }
            body = formBuilder.build();
        } else if (request.files != null && !request.files.isEmpty()) {
            isPost = true;
            MultipartBuilder formBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);

            Iterator<Entry<String, Object>> iterator = request.files.entrySet().iterator();
            Entry<String, Object> fileItem;
            // add myFiles
            while (iterator.hasNext()) {
                fileItem = iterator.next();
                String key = fileItem.getKey();
                Object vv = fileItem.getValue();
                temp+="\n"+key+"=";
                // A String becomes a plain text part. A File is sent only if it exists, is a
                // regular readable file and is non-empty; otherwise it is skipped without error.
                // Values of any other type are skipped too, leaving only "key=" in temp.
                if (vv instanceof String) {
                    formBuilder.addFormDataPart(key, (String) vv);
                    temp+=vv;
                } else if(vv instanceof File){
                    File file = (File)vv;
                    if (file.exists() && file.isFile() && file.canRead() && file.length() > 0) {
                        if(vv instanceof ImageFile){
                            if (null==body){body= new ImageHelper();}
                            String outPath;
                            try {
                                // The compressed copy goes to a temp .png. If creating that file
                                // throws, a timestamped path in the public Pictures directory is
                                // used instead. If compress returns false, the original file is
                                // uploaded unchanged.
                                File out = File.createTempFile("xstmp" + System.currentTimeMillis(), ".png");
                                outPath = out.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                                String tmpName = "tmp" + System.currentTimeMillis() + ".png";
                                String mFileDownDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + tmpName;
                                outPath = mFileDownDir;
                            }
                            boolean rs = ImageHelper.compress(file.getAbsolutePath(), outPath);
                            if (rs) {
                                file = new File(outPath);
                            }
                        }

                        // Each file part is typed application/octet-stream and named after the
                        // file actually sent, so a compressed image goes up under its temp file's
                        // name.
                        RequestBody rb = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                        formBuilder.addFormDataPart(key, file.getName(), rb);
                        temp+=file.getAbsolutePath();
                    }
                }
            }
            body = formBuilder.build();
        }

        Request.Builder builder = new Request.Builder().url(request.url).tag(request.tag);
        if (request.headers != null && !request.headers.isEmpty()) {
            for (Entry<String, String> header : request.headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // With neither params nor files, nothing is posted and the builder's default GET is used.
        if (isPost) {
            builder.post((RequestBody) body);
        }
        // FORCE_NETWORK makes every call skip any response cache and go to the server.
        builder.cacheControl(CacheControl.FORCE_NETWORK);

        return builder.build();
    }

    /**
     * params is copied only when non-empty and tag only when non-null, so XSRequest otherwise
     * keeps its own defaults. The result is body text only for synchronous calls.
     */
    public final String request(String url, Map<String, String> params, Object tag, XSHttpCallback callback) {
        XSRequest request = new XSRequest();
        request.url = url;
        if (null != params && !params.isEmpty()) {
            request.setParams(params);
        }
        request.callback = callback;

        if(null!=tag)
        request.tag = tag;
        return execute(request);
    }

    public final String execute(XSRequest request) {

        Call call = client.newCall(buildRequest(request));
        String json = null;
        // With a callback the call is queued on OkHttp's dispatcher and this method returns null
        // at once; the outcome reaches the callback instead.
        if (request.callback != null) {
            call.enqueue(request.callback);
        } else {
            try {
                Response response = call.execute();
                // Only a 2xx response yields text. Any other response has its body closed and
                // gives null, as does an IOException.
                if (response != null && response.isSuccessful()) {
                    json = response.body().string();
                    response.body().close();
                } else if (response != null) {
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
    public final void cancel(Object tag){
        // Cancellation is posted to the dispatcher's executor rather than run on the caller's
        // thread.
        client.getDispatcher().getExecutorService().execute(new CancelRunnable(tag,client));
    }
    /**
     * Blocks even if request.callback is set. On a 2xx status it returns the Response with its
     * body still open, so the caller must read or close it. Other statuses and IOExceptions give
     * null.
     */
    public final Response executeForResponse(XSRequest request){

        Call call = client.newCall(buildRequest(request));
        try {
            Response response = call.execute();
            if(response != null && response.isSuccessful()){
                return response;
            } else if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    final float maxImageSize = 1280f;

}
