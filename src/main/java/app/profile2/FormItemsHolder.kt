/*
 * Carries a FormItemList in a single read-only property.
 */
package app.profile2

import app.form.FormItemList

class FormItemsHolder(val formItems: FormItemList)
