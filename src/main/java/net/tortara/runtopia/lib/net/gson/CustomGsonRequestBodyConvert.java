/*
 * Serializes a request value into a UTF-8 JSON RequestBody through the Gson TypeAdapter chosen by
 * the converter factory.
 */
package net.tortara.runtopia.lib.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class CustomGsonRequestBodyConvert<T> implements Converter<T, RequestBody>{
    public static final MediaType JSON_MEDIA_TYPE=MediaType.parse("application/json; charset=UTF-8");
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;
    public CustomGsonRequestBodyConvert(Gson gson,TypeAdapter<T> adapter){
        this.gson=gson;
        this.adapter=adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer=new Buffer();
        // The writer turns Gson's character output into bytes in the Okio buffer as UTF-8,
        // matching the charset declared in the media type.
        OutputStreamWriter writer= new OutputStreamWriter(buffer.outputStream(),UTF8_CHARSET);
        JsonWriter jsonWriter=gson.newJsonWriter(writer);
        adapter.write(jsonWriter,value);
        // Closing the JsonWriter also flushes the OutputStreamWriter; without this, buffered
        // characters would be missing from the bytes read below.
        jsonWriter.close();
        return RequestBody.create(JSON_MEDIA_TYPE,buffer.readByteString());
    }
}
