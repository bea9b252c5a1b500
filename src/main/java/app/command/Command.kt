package app.command

/**
 * An instruction handed to a processor (AuthProcessor.dispatch) or produced by one of its steps
 * (AuthProcessor.process).
 */
interface Command
