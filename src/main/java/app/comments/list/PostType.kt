package app.comments.list

/**
 * How the post composer starts: plain text, or straight into the gallery or camera for a photo or
 * a video. Passed to CreatePostActivity as the serializable "mode" extra.
 */
enum class PostType {
    PLAIN_TEXT,
    IMAGE_GALLERY,
    IMAGE_CAMERA,
    VIDEO_GALLERY,
    VIDEO_CAMERA
}
