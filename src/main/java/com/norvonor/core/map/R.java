package com.norvonor.core.map;

public final class R {
    private R() {}
}
