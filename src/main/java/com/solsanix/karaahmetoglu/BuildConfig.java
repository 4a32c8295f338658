package com.solsanix.karaahmetoglu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
