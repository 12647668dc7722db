package com.midatix.tytxz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
