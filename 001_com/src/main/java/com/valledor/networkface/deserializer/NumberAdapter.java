package com.valledor.networkface.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.function.Function;

/**
 * Reads an empty string or the text "null" as 0, and a number given as text, e.g. "12", as the
 * number. JSON null stays null (Gson does not call deserializers for it).
 */
abstract class NumberAdapter<T> implements JsonDeserializer<T> {

    private final T zero;
    private final Function<JsonElement, T> read;

    NumberAdapter(T zero, Function<JsonElement, T> read) {
        this.zero = zero;
        this.read = read;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            // Booleans also pass this check; "true" is not empty, so it goes on to read and fails
            // there.
            String value = json.getAsString();
            // Compared exactly, so " " or "NULL" are not zero and fail below.
            if (value.isEmpty() || "null".equals(value)) {
                return zero;
            }
        }
        try {
            // An object fails. A one-element array is read as its element, as Gson's JsonArray
            // does.
            return read.apply(json);
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException e) {
            // Wrapped so that Gson reports it like any other parse error.
            throw new JsonSyntaxException(e);
        }
    }
}
