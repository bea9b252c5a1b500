package app.model

/**
 * One media asset of a post (image, video, gif or audio): the same data as [MediaItem].
 */
typealias PostAsset = MediaItem
