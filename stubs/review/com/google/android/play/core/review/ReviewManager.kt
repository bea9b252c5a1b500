/*
 * Stand-in for Google Play's in-app review API (com.google.android.play:review), which cannot be
 * had here: the prompt is a Play Store service. Only what the app calls; it never shows a prompt.
 */
package com.google.android.play.core.review

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Requests succeed with a ReviewInfo, and launching the flow completes at once without showing
 * anything, as the real service does when it decides not to prompt.
 */
class ReviewManager {

    fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> = Tasks.forResult(null)
}
