package app.home_screen

/**
 * A page's header content changed: the main screen re-renders the header of the page it shows.
 */
class RefreshEvent
