package com.belvanix.footballradar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
