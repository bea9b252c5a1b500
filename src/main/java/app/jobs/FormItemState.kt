/*
 * Pairs one FormItem with an enabled flag; both are fixed at construction.
 */
package app.jobs

import app.form.FormItem

class FormItemState(val formItem: FormItem, val isEnabled: Boolean)
