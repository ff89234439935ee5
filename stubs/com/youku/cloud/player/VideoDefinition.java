// Stand-in for the Youku cloud player SDK (com.youku.cloud.player), which no registry serves:
// the picture quality a caller prefers.
package com.youku.cloud.player;

public enum VideoDefinition {
    VIDEO_HD
}
