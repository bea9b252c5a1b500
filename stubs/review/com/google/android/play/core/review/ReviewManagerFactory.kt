/*
 * Stand-in for Google Play's in-app review API (com.google.android.play:review), which cannot be
 * had here: the prompt is a Play Store service. Only what the app calls; it never shows a prompt.
 */
package com.google.android.play.core.review

import android.content.Context

object ReviewManagerFactory {

    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager()
}
