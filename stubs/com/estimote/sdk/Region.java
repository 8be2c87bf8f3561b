// Stand-in for the Estimote SDK's Region (the beacon radio SDK is not served by Maven Central).
// A region matches beacons by proximity UUID, major and minor; a null field matches any value.
package com.estimote.sdk;

public class Region {

    private final String identifier;
    private final String proximityUUID;
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    boolean matches(Beacon beacon) {
        return (proximityUUID == null || proximityUUID.equalsIgnoreCase(beacon.getProximityUUID()))
                && (major == null || major == beacon.getMajor())
                && (minor == null || minor == beacon.getMinor());
    }
}
