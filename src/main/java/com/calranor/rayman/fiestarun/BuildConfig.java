package com.calranor.rayman.fiestarun;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
