package app.feature

/** Posted when a screen is shown; BaseActivity subscribes to it. */
class ScreenEvent
