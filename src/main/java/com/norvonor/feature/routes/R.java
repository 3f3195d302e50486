package com.norvonor.feature.routes;

public final class R {
    private R() {}
}
