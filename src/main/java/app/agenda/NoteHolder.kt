/*
 * Wraps a single ChatMessage note in a read-only holder.
 */
package app.agenda

import app.model.ChatMessage

class NoteHolder(val note: ChatMessage)
