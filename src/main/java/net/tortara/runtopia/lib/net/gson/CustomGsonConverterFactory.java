/*
 * Retrofit converter factory that builds JSON request and response converters from one shared Gson
 * instance. For each type Retrofit asks about, it looks up Gson's TypeAdapter and wraps it in the
 * custom request or response converter, which do the actual reading and writing.
 */
package net.tortara.runtopia.lib.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomGsonConverterFactory extends Converter.Factory {


    public static CustomGsonConverterFactory createDefault() {
        return create(new Gson());
    }


    public static CustomGsonConverterFactory create(Gson gson) {
        return new CustomGsonConverterFactory(gson);
    }

    public final Gson gson;

    public CustomGsonConverterFactory(Gson gson) {
        // Rejects null up front, so a missing Gson fails when the factory is built rather than on
        // the first request.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is resolved once per endpoint type when Retrofit builds the converter, not
        // on every call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonRequestBodyConvert<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseBodyConvert<>(gson, adapter);
    }
}
