package app.repository

/**
 * The notes a user keeps on sessions are the user's event notes.
 */
typealias SessionNoteRepository = UserEventNotesRepository
