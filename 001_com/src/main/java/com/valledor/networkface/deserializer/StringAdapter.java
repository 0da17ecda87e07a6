package com.valledor.networkface.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads numbers and booleans as their text and an object or array as its JSON text, where Gson
 * alone would fail. JSON null stays null (Gson does not call deserializers for it).
 */
public class StringAdapter implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            // Numbers keep their JSON text, e.g. 12 gives "12", and true gives "true".
            return json.getAsString();
        }
        // An object becomes its compact JSON, e.g. {"a":1}.
        return json.toString();
    }
}
