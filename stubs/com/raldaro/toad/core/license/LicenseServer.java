// Stand-in for the licence server, which is outside this program: it always refuses.
package com.raldaro.toad.core.license;

public final class LicenseServer {

    public static boolean isLicensed(String feature, String connection) {
        return false;
    }

    private LicenseServer() {
    }
}
