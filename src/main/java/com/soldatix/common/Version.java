/*
 * Holds a three-part numeric version, parsed from a dot-separated string or given directly.
 * Versions are ordered by major, then minor, then revision; equals matches all three parts.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.NumberUtils;

public class Version {
    private final int major;
    private final int minor;
    private final int revision;

    public Version(String versionStr) {
        try {
            String[] segments = versionStr.split("\\.");
            // Missing trailing segments default to 0, so "1.2" becomes 1.2.0; segments beyond the
            // third are ignored.
            major = segments.length < 1 ? 0 : Integer.valueOf(segments[0]);
            minor = segments.length < 2 ? 0 : Integer.valueOf(segments[1]);
            revision = segments.length < 3 ? 0 : Integer.valueOf(segments[2]);
        }catch (Throwable t){
            throw new IllegalArgumentException("Invalid version "+versionStr, t);
        }
    }

    public Version(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRevision() {
        return revision;
    }

    /**
     * The first differing part decides: 2.0.0 against 1.9.9 is true on major alone. Equal versions
     * give false here and in isLower.
     */
    public boolean isHigher(Version other){
        if (major != other.major) return major > other.major;
        if (minor != other.minor) return minor > other.minor;
        if (revision != other.revision) return revision > other.revision;
        return false;
    }

    public boolean isLower(Version other){
        if (major != other.major) return major < other.major;
        if (minor != other.minor) return minor < other.minor;
        if (revision != other.revision) return revision < other.revision;
        return false;
    }

    @Override
    public String toString() {
        return major+"."+minor+"."+revision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version version = (Version) o;

        if (major != version.major) return false;
        if (minor != version.minor) return false;
        return revision == version.revision;

    }

    @Override
    public int hashCode() {
        // Each part is converted to float and its bit pattern is mixed with the factor 31; a zero
        // part adds 0.
        int result = major != +0.0f ? NumberUtils.floatToIntBits(major) : 0;
        result = 31 * result + (minor != +0.0f ? NumberUtils.floatToIntBits(minor) : 0);
        result = 31 * result + (revision != +0.0f ? NumberUtils.floatToIntBits(revision) : 0);
        return result;
    }
}
