package com.lorraria.juju;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
