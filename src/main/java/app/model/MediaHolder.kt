package app.model

/**
 * An item that may carry images or videos.
 */
interface MediaHolder {

    fun getFirstImageUrl(): String?

    fun getFirstVideoUrl(): String?
}
