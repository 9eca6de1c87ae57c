// Stand-in for the Facebook SDK for Android (not the real SDK): the share dialog. It can always show, and
// showing does nothing visible (it stands in for the external share sheet).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    public ShareDialog(Activity activity) {}

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void show(ShareContent content) {}
}
