package com.norvonor.feature.ride;

public final class R {
    private R() {}
}
