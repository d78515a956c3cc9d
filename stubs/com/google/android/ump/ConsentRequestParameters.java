/*
 * Stand-in for the UMP consent SDK's ConsentRequestParameters (not served): the app sets none.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
