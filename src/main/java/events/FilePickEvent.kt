package events

import app.form.FormItem

/**
 * Posted on the event bus when a form's file field asks for a file to be picked.
 */
class FilePickEvent(private val formItem: FormItem) {

    fun formItem(): FormItem = formItem
}
