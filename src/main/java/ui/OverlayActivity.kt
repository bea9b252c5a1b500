package ui

/**
 * Marks a screen that opens over another one (a bottom sheet) rather than in its place.
 */
interface OverlayActivity
