// Stand-in for AllenVersionChecker v2 (com.allenliu.versionchecklib), which no registry serves:
// called when the user refuses a forced update.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
