// Stand-in for the anywheresoftware.b4h.okhttp library (stubs/): asynchronous HTTP on okhttp3. When the system
// property app.server is set (a base URL), every request goes there instead, keeping its path and query.
package anywheresoftware.b4h.okhttp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class OkHttpClientWrapper extends AbsObjectWrapper<OkHttpClient> {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
        setObject(new OkHttpClient());
    }

    /** Sends in the background; raises <event>_responsesuccess or <event>_responseerror on ba. */
    public boolean Execute(BA ba, OkHttpRequest req, int taskId) {
        OkHttpClient client = getObject().newBuilder().connectTimeout(req.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(req.timeout, TimeUnit.MILLISECONDS).writeTimeout(req.timeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder rb = new Request.Builder().url(target(req.url));
        if (req.post)
            rb.post(req.body());
        client.newCall(rb.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                raise(ba, "_responseerror", new OkHttpResponse(), e.toString(), -1, taskId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OkHttpResponse r = new OkHttpResponse();
                r.response = response;
                if (response.isSuccessful()) {
                    raise(ba, "_responsesuccess", r, taskId);
                } else {
                    r.errorText = response.body().string();
                    raise(ba, "_responseerror", r, response.message(), response.code(), taskId);
                }
            }
        });
        return true;
    }

    private void raise(BA ba, String event, Object... args) {
        ba.raiseEventFromDifferentThread(this, null, 0, eventName + event, false, args);
    }

    private static HttpUrl target(String url) {
        HttpUrl u = HttpUrl.get(url);
        String server = System.getProperty("app.server");
        if (server == null)
            return u;
        HttpUrl base = HttpUrl.get(server);
        return u.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static class OkHttpRequest {
        private String url;
        private boolean post;
        private byte[] data;
        private InputStream in;
        private int length;
        private int timeout = 30000;
        private String contentType = "application/octet-stream";

        public void InitializeGet(String url) {
            this.url = url;
            post = false;
        }

        /** The body is read from the stream while sending. */
        public void InitializePost(String url, InputStream in, int length) {
            this.url = url;
            post = true;
            data = null;
            this.in = in;
            this.length = length;
        }

        public void InitializePost2(String url, byte[] data) {
            this.url = url;
            post = true;
            this.data = data;
        }

        public void setTimeout(int ms) {
            timeout = ms;
        }

        public void SetContentType(String contentType) {
            this.contentType = contentType;
        }

        private RequestBody body() {
            MediaType type = MediaType.get(contentType);
            if (data != null)
                return RequestBody.create(data, type);
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return type;
                }

                @Override
                public long contentLength() {
                    return length;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    byte[] buf = new byte[8192];
                    for (int left = length, n; left > 0 && (n = in.read(buf, 0, Math.min(buf.length, left))) > 0; left -= n)
                        sink.write(buf, 0, n);
                }
            };
        }
    }

    public static class OkHttpResponse {
        private Response response;
        private String errorText = "";

        public long getContentLength() {
            return response.body().contentLength();
        }

        /** Copies the body on a background thread, then raises <eventName>_streamfinish(success, taskId). */
        public void GetAsynchronously(BA ba, String eventName, OutputStream out, boolean closeOutput, int taskId) {
            new Thread(() -> {
                boolean ok = true;
                try (InputStream in = response.body().byteStream()) {
                    in.transferTo(out);
                    if (closeOutput)
                        out.close();
                } catch (IOException e) {
                    ba.setLastException(e);
                    ok = false;
                }
                response.close();
                ba.raiseEventFromDifferentThread(this, null, 0, eventName.toLowerCase(BA.cul) + "_streamfinish", false,
                        new Object[] {ok, taskId});
            }).start();
        }

        public String getErrorResponse() {
            return errorText;
        }

        public void Release() {
            if (response != null)
                response.close();
        }
    }
}
