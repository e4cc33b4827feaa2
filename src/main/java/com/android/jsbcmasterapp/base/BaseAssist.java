package com.android.jsbcmasterapp.base;

import android.content.Intent;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;

/**
 * Helper that does a screen's work for its host (BaseCompatActivity, the news-detail fragments,
 * the live-video screens). The host forwards its lifecycle calls here; the defaults do nothing.
 */
public class BaseAssist {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    /** Hands the publisher of the loaded article and its publish time to the host's top bar. */
    public interface getPublishInforMationListener {
        void getPublish(PubLishBean publisher, long publishTime);
    }

    /** 1 shows the publisher header in the host's top bar, 0 hides it. */
    public interface OnShowReportListener {
        void showReport(int show);
    }

    /** Asks the host to show its top-bar divider (the page has no cover image). */
    public interface OnShowLineListener {
        void showLine();
    }

    /** Asks the host to hide its own top bar (the page shows its cover app bar). */
    public interface OnHiddenTopBarListener {
        void onHideTorbar();
    }
}
