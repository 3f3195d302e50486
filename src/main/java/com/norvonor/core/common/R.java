package com.norvonor.core.common;

public final class R {
    private R() {}
}
