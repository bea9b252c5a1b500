package app.stripe.data

/**
 * Marks a holder that gives access to a data source.
 */
interface Repository
