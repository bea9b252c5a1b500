package app.picker

/**
 * Posted when the survey shown by the host has to be read again.
 */
class SurveyStateEvent
