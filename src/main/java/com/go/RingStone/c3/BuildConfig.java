package com.go.RingStone.c3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
