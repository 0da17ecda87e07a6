package com.valledor.skin;

public final class R {
    private R() {
    }
}
