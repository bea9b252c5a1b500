/*
 * Wraps one FormItem and exposes it both as a property and through formItem().
 */
package app.jobs

import app.form.FormItem

class FormItemWrapper(val formItem: FormItem) {
    fun formItem(): FormItem = formItem
}
