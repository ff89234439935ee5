/*
 * Wraps the newest version record: the package URL, the notice text, the numeric versionNum and
 * the version string. versionNum is the only numeric field, so it is the one that can be compared
 * by order. enforce is text, not a boolean.
 */
package com.melvifen.video.bean;

/**
 * Response envelope that carries the newest app version for a channel.
 */
public class UpDateResponse extends SimpleResponse {
    public UpDate obj;

    public UpDate getObj() {
        return obj;
    }

    public static class UpDate {
        public String pkgUrl;
        public String updateNotice;
        public int versionNum;
        public String enforce;
        public String version;

        public String getPkgUrl() {
            return pkgUrl;
        }

        public String getUpdateNotice() {
            return updateNotice;
        }

        public int getVersionNum() {
            return versionNum;
        }

        public String getEnforce() {
            return enforce;
        }

        public String getVersion() {
            return version;
        }
    }
}
