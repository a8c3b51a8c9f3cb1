/*
 * Converts a response body into the requested type, with a separate path for error payloads. The
 * whole body is read into one string and parsed once with org.json to check its status field. When
 * the status equals Error, the string is deserialized as Resp instead of the declared type;
 * otherwise the declared TypeAdapter reads the same string.
 */
package net.tortara.runtopia.lib.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import net.tortara.runtopia.lib.net.Resp;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final public class CustomGsonResponseBodyConvert <T> implements Converter<ResponseBody, T> {

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public CustomGsonResponseBodyConvert(Gson gson, TypeAdapter<T> adapter){
        this.gson = gson;
        this.adapter = adapter;

    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Reader reader = value.charStream();
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuilder builder = new StringBuilder();
        String line;
        String resultStr;
        // readLine drops line breaks, so lines are joined with no separator; for JSON this only
        // removes whitespace between tokens.
        while ((line = bufferedReader.readLine())!=null)
            builder.append(line);
        resultStr = builder.toString().trim();
        // A body that is not a JSON object, such as a top-level array, throws JSONException, which
        // is only printed before falling through to the declared adapter.
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            if(jsonObject.has("status") && "Error".equals((String) jsonObject.get("status"))){
                value.close();
                return (T)gson.fromJson(resultStr,new TypeToken<Resp>(){}.getType());
            }
        }catch (JSONException e){e.printStackTrace();}

        StringReader stringReader = new StringReader(resultStr);
        JsonReader reader1 = gson.newJsonReader(stringReader);
        try {
            return adapter.read(reader1);
        }finally {
            // The body is closed whether the adapter returns or throws.
            value.close();
        }

    }
}
