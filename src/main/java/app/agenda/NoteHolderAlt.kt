/*
 * Holds one ChatMessage note, in the same shape as NoteHolder.
 */
package app.agenda

import app.model.ChatMessage

class NoteHolderAlt(val note: ChatMessage)
