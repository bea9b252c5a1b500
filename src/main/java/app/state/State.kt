package app.state

/**
 * Where a processor stands (AuthProcessor.getState).
 */
interface State
