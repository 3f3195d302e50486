package com.norvonor.app;

public final class R {
    private R() {}
    
    public static final class xml {
    private xml() {}
        public static int file_paths = 2131689472;
        public static int network_security_config = 2131689473;
    }
}
