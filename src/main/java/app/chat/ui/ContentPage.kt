package app.chat.ui

/**
 * Steps of a screen's life that its base class runs; each does nothing unless the screen fills it
 * in. Fragments run initViews, initListeners and updateViews when their content is added;
 * OrganisationActivity runs initPage and loadPage after onCreate and resumePage on each resume.
 */
interface ContentPage {
    fun initViews() {}

    fun initListeners() {}

    fun updateViews() {}

    fun initPage() {}

    fun loadPage() {}

    fun resumePage() {}
}
