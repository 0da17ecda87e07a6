package com.valledor.networkface.deserializer;

import com.google.gson.JsonElement;

/**
 * An Integer read as {@link NumberAdapter} reads numbers.
 */
public class IntegerAdapter extends NumberAdapter<Integer> {

    public IntegerAdapter() {
        // A JSON number 1.5 gives 1; the text "1.5" fails.
        super(0, JsonElement::getAsInt);
    }
}
