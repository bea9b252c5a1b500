package app.model

/**
 * The people present in a live session, in the order the session reports them.
 */
class AttendeeList : ArrayList<LiveUser> {
    constructor() : super()
    constructor(users: Collection<User2>) : super(users.map { LiveUser(it) })
}
