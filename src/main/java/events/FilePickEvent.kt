package events

import app.jobs.FormItemWrapper

/**
 * Posted on the event bus when a form's file field asks for a file to be picked: FormAdapter's file
 * row posts it as a FormItemWrapper.
 */
typealias FilePickEvent = FormItemWrapper
