package app.model

/**
 * Distinct category titles in the order they were first added.
 */
class CategorySet : LinkedHashSet<String>()
