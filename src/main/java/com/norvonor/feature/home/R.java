package com.norvonor.feature.home;

public final class R {
    private R() {}
}
