package com.ey.sdk.pay.fineboost;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int network_security_config = 2131886082;

        private xml() {
        }
    }
}
