// Stand-in for AllenVersionChecker v2 (com.allenliu.versionchecklib), which no registry serves:
// what the update dialog shows and where the file comes from.
package com.allenliu.versionchecklib.v2.builder;

public class UIData {
    String downloadUrl;
    String title;
    String content;

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }
}
