package com.valledor.skin;

/**
 * Outcome of applySkin. Success does not imply a skin: a cleared skin reports success with a null
 * skin, while a skin that could not be loaded reports failure.
 */
public class Result {

    private final boolean mIsSuccessful;
    private Skin mSkin;
    private Throwable mError;

    public Result() {
        this.mIsSuccessful = true;
    }

    public Result(Skin skin) {
        this.mIsSuccessful = true;
        this.mSkin = skin;
    }

    public Result(Throwable error) {
        this.mIsSuccessful = false;
        this.mError = error;
    }

    public boolean isSuccessful() {
        return mIsSuccessful;
    }

    public Skin getSkin() {
        return mSkin;
    }

    public Throwable getError() {
        return mError;
    }
}
