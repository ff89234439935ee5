// Stand-in for Youth Banner 1.4 (com.youth.banner), which no registry serves:
// told the position of the page that was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
