// Stand-in for the app store's in-app review library (an app-store service, not rebuilt): the
// information that a review request gives.
package com.google.android.play.core.review;

public class ReviewInfo {
}
