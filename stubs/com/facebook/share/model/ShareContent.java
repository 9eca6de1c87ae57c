// Stand-in for the Facebook SDK for Android (not the real SDK): content to share.
package com.facebook.share.model;

public abstract class ShareContent {
}
