package com.melnoro.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
