package com.norvonor.feature.map;

public final class R {
    private R() {}
}
