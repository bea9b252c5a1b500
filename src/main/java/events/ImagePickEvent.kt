package events

import app.form.FormItem

/**
 * Posted on the event bus when a form's image field asks for an image, from the gallery and,
 * when showCamera is true, from the camera too.
 */
class ImagePickEvent(private val formItem: FormItem, private val showCamera: Boolean) {

    fun formItem(): FormItem = formItem

    fun showCamera(): Boolean = showCamera
}
