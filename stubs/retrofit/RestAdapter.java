// Stand-in for retrofit.RestAdapter of the RoboSpice-aware Retrofit 1 fork that the app's controllers are written for
// (real Retrofit 1.9 has no RoboSpice annotations and no setRoboSpiceRetryPolicy).
package retrofit;

import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.BufferedSink;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequestListener;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

/**
 * create() gives a proxy of a controller interface. A call builds the HTTP request from the
 * method's annotations (headers from the interceptor, taken at call time), wraps it in a
 * SpiceRequest run by the @RoboSpiceManager argument with the cache key and expiry as annotated,
 * and returns null. The SpiceManager hands the converted reply, or the failure (a RetrofitError as
 * cause), to the @RoboSpiceRequestListener argument on the main thread. A listener with public
 * onRequestStart() and onRequestFinish() methods gets the first when the call is made and the
 * second after its onRequestSuccess or onRequestFailure.
 */
public class RestAdapter {

    private static final String TAG = "Retrofit";

    /**
     * Retrofit 1 also has BASIC, HEADERS and HEADERS_AND_ARGS between NONE and FULL. This stub
     * knows only the two ends, and log() writes only at FULL.
     */
    public enum LogLevel {
        NONE, FULL
    }

    private final String endpoint;
    private final OkClient client;
    private final Converter converter;
    private final RequestInterceptor interceptor;
    private final LogLevel logLevel;
    private final RetryPolicy retryPolicy;

    private RestAdapter(Builder builder) {
        // The paths start with "/", so a trailing "/" of the end point is dropped.
        this.endpoint = builder.endpoint.endsWith("/") ? builder.endpoint.substring(0, builder.endpoint.length() - 1) : builder.endpoint;
        this.client = builder.client;
        this.converter = builder.converter;
        this.interceptor = builder.interceptor;
        this.logLevel = builder.logLevel;
        this.retryPolicy = builder.retryPolicy;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                call(method, args);
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void call(final Method method, Object[] args) {
        SpiceManager manager = null;
        RequestListener<Object> listener = null;
        RoboSpiceCacheKey key = method.getAnnotation(RoboSpiceCacheKey.class);
        Object cacheKey = key != null ? key.value() : null;
        RoboSpiceCacheExpiry expiry = method.getAnnotation(RoboSpiceCacheExpiry.class);
        final Map<String, Object> query = new LinkedHashMap<>();
        final Map<String, Object> fields = new LinkedHashMap<>();
        final Map<String, Object> parts = new LinkedHashMap<>();

        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof RoboSpiceManager) {
                    manager = (SpiceManager) args[i];
                } else if (annotation instanceof RoboSpiceRequestListener) {
                    listener = (RequestListener<Object>) args[i];
                } else if (annotation instanceof RoboSpiceCacheKey) {
                    cacheKey = args[i];
                } else if (annotation instanceof QueryMap) {
                    putAll(query, (Map<String, ?>) args[i]);
                } else if (annotation instanceof FieldMap) {
                    putAll(fields, (Map<String, ?>) args[i]);
                } else if (annotation instanceof PartMap) {
                    putAll(parts, (Map<String, ?>) args[i]);
                } else if (annotation instanceof Query && args[i] != null) {
                    query.put(((Query) annotation).value(), args[i]);
                } else if (annotation instanceof Field && args[i] != null) {
                    fields.put(((Field) annotation).value(), args[i]);
                }
            }
        }

        final Headers.Builder headers = new Headers.Builder();
        if (interceptor != null) {
            interceptor.intercept(new RequestInterceptor.RequestFacade() {
                @Override
                public void addHeader(String name, String value) {
                    headers.add(name, value == null ? "" : value);
                }
            });
        }

        SpiceRequest<Object> request = new SpiceRequest<Object>((Class<Object>) method.getReturnType()) {
            @Override
            public Object loadDataFromNetwork() throws Exception {
                return send(method, headers.build(), query, fields, parts);
            }
        };
        if (retryPolicy != null) {
            // A retry policy counts down, so each request gets its own with the configured count and delay.
            request.setRetryPolicy(new DefaultRetryPolicy(retryPolicy.getRetryCount(), retryPolicy.getDelayBeforeRetry(), 1f));
        }

        final RequestListener<Object> target = listener;
        callHook(target, "onRequestStart");
        manager.execute(request, cacheKey, expiry != null ? expiry.value() : DurationInMillis.ALWAYS_EXPIRED, new RequestListener<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                target.onRequestSuccess(result);
                callHook(target, "onRequestFinish");
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                target.onRequestFailure(e);
                callHook(target, "onRequestFinish");
            }
        });
    }

    private Object send(Method method, Headers headers, Map<String, Object> query, Map<String, Object> fields, Map<String, Object> parts) {
        GET get = method.getAnnotation(GET.class);
        // Only GET and POST are read here, and the path is used as written. Retrofit 1 also offers
        // PUT, DELETE and the other method annotations, and fills {name} segments of the path from
        // @Path arguments.
        String path = get != null ? get.value() : method.getAnnotation(POST.class).value();
        HttpUrl.Builder url = HttpUrl.parse(endpoint + path).newBuilder();
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            // A collection or array value goes out as the one text String.valueOf gives, such as
            // "[a, b]", for both query and form entries. Retrofit 1 adds one parameter per element
            // instead.
            url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }

        RequestBody body = null;
        if (method.isAnnotationPresent(Multipart.class)) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, Object> entry : parts.entrySet()) {
                if (entry.getValue() instanceof TypedFile) {
                    TypedFile file = (TypedFile) entry.getValue();
                    multipart.addFormDataPart(entry.getKey(), file.fileName(), fileBody(file));
                } else {
                    multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            body = multipart.build();
        } else if (method.isAnnotationPresent(FormUrlEncoded.class)) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = form.build();
        } else if (get == null) {
            body = RequestBody.create(null, new byte[0]);
        }

        Request request = new Request.Builder().url(url.build()).headers(headers).method(get != null ? "GET" : "POST", body).build();
        log("---> " + request.method() + " " + request.urlString() + "\n" + headers);

        final byte[] reply;
        Response response;
        try {
            response = client.execute(request);
            reply = response.body().bytes();
        } catch (IOException e) {
            log("<--- " + request.urlString() + " " + e);
            throw new RetrofitError(request.urlString() + ": " + e, e);
        }
        log("<--- " + response.code() + " " + request.urlString() + "\n" + new String(reply, StandardCharsets.UTF_8));
        if (!response.isSuccessful()) {
            throw new RetrofitError(request.urlString() + ": HTTP " + response.code() + " " + response.message(), null);
        }

        try {
            return converter.fromBody(new TypedInput() {
                @Override
                public InputStream in() {
                    return new ByteArrayInputStream(reply);
                }
            }, method.getGenericReturnType());
        } catch (Exception e) {
            throw new RetrofitError(request.urlString() + ": " + e, e);
        }
    }

    private static RequestBody fileBody(final TypedFile file) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return file.mimeType() != null ? MediaType.parse(file.mimeType()) : null;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Through the TypedFile, so a subclass can report upload progress.
                file.writeTo(sink.outputStream());
            }
        };
    }

    private static void putAll(Map<String, Object> target, Map<String, ?> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void callHook(Object listener, String name) {
        Method hook;
        try {
            hook = listener.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            hook.setAccessible(true);
            hook.invoke(listener);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void log(String message) {
        if (logLevel == LogLevel.FULL) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {
        private String endpoint;
        private OkClient client;
        private Converter converter;
        private RequestInterceptor interceptor;
        private LogLevel logLevel = LogLevel.NONE;
        private RetryPolicy retryPolicy;

        /**
         * Retrofit 1's setters reject a null argument, and a blank end point, at once. These store
         * whatever they are given.
         */
        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setClient(OkClient client) {
            this.client = client;
            return this;
        }

        public Builder setConverter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder setRequestInterceptor(RequestInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setRoboSpiceRetryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        /**
         * Retrofit 1 fills in a default client, converter and other parts that were not set. This
         * stub adds no defaults, so the end point, client and converter must all be set before
         * build.
         */
        public RestAdapter build() {
            return new RestAdapter(this);
        }
    }
}
