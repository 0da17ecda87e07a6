package com.valledor.networkface.deserializer;

import com.google.gson.JsonElement;

/**
 * A Float read as {@link NumberAdapter} reads numbers.
 */
public class FloatAdapter extends NumberAdapter<Float> {

    public FloatAdapter() {
        // 0F for "" or "null"; the text "1.5" gives 1.5.
        super(0F, JsonElement::getAsFloat);
    }
}
