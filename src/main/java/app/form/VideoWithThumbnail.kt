/*
 * Pairs a video's URI with the URI of its thumbnail image.
 */
package app.form

import android.net.Uri

class VideoWithThumbnail(val videoUri: Uri, val thumbnailImageUri: Uri)
