package com.norvonor.core.designsystem;

public final class R {
    private R() {}
}
