package com.valledor.networkface.deserializer;

import com.google.gson.JsonElement;

/**
 * A Long read as {@link NumberAdapter} reads numbers.
 */
public class LongAdapter extends NumberAdapter<Long> {

    public LongAdapter() {
        // A JSON number 1.5 gives 1; the text "1.5" fails.
        super(0L, JsonElement::getAsLong);
    }
}
