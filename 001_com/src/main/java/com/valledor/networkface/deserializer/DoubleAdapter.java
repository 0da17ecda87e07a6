package com.valledor.networkface.deserializer;

import com.google.gson.JsonElement;

/**
 * A Double read as {@link NumberAdapter} reads numbers.
 */
public class DoubleAdapter extends NumberAdapter<Double> {

    public DoubleAdapter() {
        // 0D for "" or "null"; the text "1.5" gives 1.5.
        super(0D, JsonElement::getAsDouble);
    }
}
