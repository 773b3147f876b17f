package com.belletia.tableassistant;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
