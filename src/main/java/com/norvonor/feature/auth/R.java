package com.norvonor.feature.auth;

public final class R {
    private R() {}
}
