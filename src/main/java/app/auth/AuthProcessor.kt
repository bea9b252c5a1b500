package app.auth

import app.command.Command
import app.state.State

/**
 * Authentication processor that works on commands and exposes its current state.
 */
interface AuthProcessor {
    /**
     * Configuration for the authentication processor.
     */
    data class Config(val clientSecret: String, val maxAttempts: Int)

    /**
     * Starts the processor.
     */
    fun start()

    /**
     * Processes the current step and returns the resulting command.
     *
     * @return Command produced by this step
     */
    suspend fun process(): Command

    /**
     * Dispatches a command to the processor.
     *
     * @param command The command to dispatch
     */
    fun dispatch(command: Command)

    /**
     * Returns the current state of the processor
     *
     * @return Current State
     */
    fun getState(): State
}
