package app.home_screen

import notifications.NotificationsListFragment

/** The user's notifications, opened from the home screen in NotificationsModalActivity. */
class NotificationsFragment : NotificationsListFragment()
