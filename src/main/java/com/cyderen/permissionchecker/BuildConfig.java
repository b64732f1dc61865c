package com.cyderen.permissionchecker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
