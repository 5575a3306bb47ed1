package com.zenbero.demydc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
