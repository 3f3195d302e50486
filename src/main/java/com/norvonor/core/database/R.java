package com.norvonor.core.database;

public final class R {
    private R() {}
}
