// Stands in for the Alibaba feedback SDK's FeedbackAPI: there is no hosted feedback screen, so opening it only
// counts the request (getOpenCount).
package com.alibaba.sdk.android.feedback.impl;

public class FeedbackAPI {
    private static int openCount;

    public static void openFeedbackActivity() {
        openCount++;
    }

    public static int getOpenCount() {
        return openCount;
    }
}
