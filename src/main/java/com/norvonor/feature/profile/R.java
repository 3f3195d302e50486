package com.norvonor.feature.profile;

public final class R {
    private R() {}
}
