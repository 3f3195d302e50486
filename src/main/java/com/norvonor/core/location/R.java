package com.norvonor.core.location;

public final class R {
    private R() {}
}
