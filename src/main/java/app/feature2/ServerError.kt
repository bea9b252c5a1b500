package app.feature2

/**
 * An error message the server sent back, as callbacks receive it.
 */
typealias ServerError = AppError
