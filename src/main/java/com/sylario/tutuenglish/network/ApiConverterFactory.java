/*
 * Retrofit converter factory that reads responses and writes request bodies as JSON through one
 * Gson instance. Each response body is read whole as a string and parsed with the adapter for the
 * declared return type. The result is then checked as a Result: codes 45 and 46 are turned into an
 * ApiException, which ApiSubscriber handles by logging out. JSON syntax errors become an
 * ApiException with JSON_PARSE_FAILED. The default Gson uses a fixed date format.
 */
package com.sylario.tutuenglish.network;

import com.sylario.common_library.exception.ApiException;
import com.sylario.common_library.http.ErrorType;
import com.sylario.tutuenglish.data.Result;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * <p>
 * 定义一个全局通用的数据流异常处理类
 *
 */

public class ApiConverterFactory extends Converter.Factory {

    private static final String TAG = "ApiConverterFactory";

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    private final Gson gson;

    public static ApiConverterFactory create() {
        return create(createMyGson());
    }

    @SuppressWarnings("ConstantConditions")
    public static ApiConverterFactory create(Gson gson) {
        return new ApiConverterFactory(gson);
    }

    private ApiConverterFactory(Gson gson) {
        // Fails at construction rather than on the first request when no Gson is given.
        if (gson == null) throw new NullPointerException("Gson can not be null");
        this.gson = gson;
    }


    private static Gson createMyGson() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setPrettyPrinting()
                .create();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // A fresh converter is built for each declared response type, wrapping Gson's adapter for
        // that exact type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MyResponseConverter<>(adapter);
    }

    /**
     * Request bodies are written as JSON of their declared type.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serializes with the declared parameter type, so generic fields follow that type and not
        // the runtime class; the body is sent as UTF-8 JSON.
        return value -> RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(value, type));
    }

    private class MyResponseConverter<T> implements Converter<ResponseBody, T> {

        private TypeAdapter<T> mAdapter;

        public MyResponseConverter(TypeAdapter<T> adapter) {
            this.mAdapter = adapter;
        }

        @Override
        public T convert(ResponseBody response) throws IOException {
            T data;
            try {
                String jsonString = response.string();
                data = mAdapter.fromJson(jsonString);

                // Every response type used with this factory must be a Result or a subclass of it;
                // otherwise this cast throws ClassCastException, which the catch below does not
                // handle.
                Result result = (Result) data;
                int code = result.getCode();

                // Both codes mean the account was signed in on another device; the message becomes
                // the toast that ApiSubscriber shows.
                if (code == 45) {
                    throw new ApiException(code, "账号在另一台设备登录");
                } else if (code == 46) {
                    throw new ApiException(code, "账号在另一台设备登录");
                }
            } catch (JsonParseException | MalformedJsonException e) {
                e.printStackTrace();
                throw new ApiException(ErrorType.JSON_PARSE_FAILED);
            } finally {
                // Runs on every path, including the thrown ApiException, so the body is always
                // closed.
                response.close();
            }
            return data;
        }


    }

}
