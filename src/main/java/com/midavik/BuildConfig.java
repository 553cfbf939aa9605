package com.midavik;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
