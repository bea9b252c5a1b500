/*
 * Handles author login and the organisations that belong to the logged-in author. A successful
 * login saves the author and stores its id. After that, getCurrentAuthor finds the author again
 * from that stored id. fetchOrganisations and getOrganisations both depend on getCurrentAuthor, so
 * neither produces organisations until a login has stored an id. The nested callbacks reach the
 * private fields through the companion accessors.
 */
package app.feature2

import android.content.Context
import app.defaults.AppConfig
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonParser
import app.model.ContainerList
import app.model.JsonModel
import app.model.User
import app.network.ApiCallback
import app.network.ApiClient
import app.repository.AuthorOrganisationsRepository
import app.repository.AuthorsRepository

class AuthorRepository(context: Context, level: Level) {

    private val context: Context
    private val level: Level

    /**
     * Holds an AuthorsRepository, which this class uses to look up and save authors.
     */
    private val organisationRepository: AuthorsRepository
    /**
     * Holds an AuthorOrganisationsRepository, which this class uses to read and save each author's
     * organisations.
     */
    private val authorRepository: AuthorOrganisationsRepository

    init {
        this.context = context
        this.level = level
        organisationRepository = AuthorsRepository(context)
        authorRepository = AuthorOrganisationsRepository(context)
    }

    private fun parseAuthor(authorId: String): User? {
        return organisationRepository.getAuthor(authorId)
    }

    /**
     * With no current author, this fails at once with null and makes no network call.
     */
    fun fetchOrganisations(callback: ResultCallback<Any?>) {
        val author = getCurrentAuthor()
        if (author == null) {
            callback.onFailure(null)
        } else {
            // For author id "12", the URL is the base URL followed by
            // "/authors/12/organisations.json".
            val organisationsUrl = String.format("%s/authors/%s/organisations.json", AppConfig.baseUrl(), author.id)
            val builder = ApiClient.create(context.applicationContext, level, author)
            val downloader = builder.url(organisationsUrl)
            val call = downloader.build().start()
            call.enqueue(OrganisationsCallback(callback, this, author, level))
        }
    }

    /**
     * Reads only from the local store. It returns an empty ContainerList when no author is logged
     * in.
     */
    fun getOrganisations(): ContainerList {
        val author = getCurrentAuthor()
        if (author == null) {
            return ContainerList()
        } else {
            return authorRepository.getOrganisations(author.id)
        }
    }

    fun getCurrentAuthor(): User? {
        // When no user id is stored, the current author is null.
        val authorId = PermissionChecker.getStoredUserId(context)
        return if (authorId != null) parseAuthor(authorId) else null
    }

    fun login(email: String, password: String, callback: ResultCallback<Any?>) {
        val authUrl = AppConfig.baseUrl() + "/authors/auth.json"
        // The client is created with a null user because no author exists before login. The
        // credentials go as request params.
        val builder = ApiClient.create(context.applicationContext, level, null)
        val downloader = builder.url(authUrl)
            .param("email", email)
            .param("password", password)
        val call = downloader.build().start()
        call.enqueue(LoginCallback(callback, this, level))
    }

    companion object {

        /**
         * These accessors let the private nested callbacks reach the outer instance's private
         * fields.
         */
        private fun getAuthorRepository(m: AuthorRepository): AuthorOrganisationsRepository {
            return m.authorRepository
        }

        private fun getOrganisationRepository(m: AuthorRepository): AuthorsRepository {
            return m.organisationRepository
        }

        private fun getContext(m: AuthorRepository): Context {
            return m.context
        }
    }

    private class LoginCallback(val callback: ResultCallback<Any?>, val repository: AuthorRepository, level: Level) : ApiCallback(level) {

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }

        /**
         * The order matters: the author is saved and its id stored before the callback runs, so
         * getCurrentAuthor already works inside it.
         */
        override fun onSuccess(result: String) {
            val data = JsonParser.parseObject(result)
            val user: JsonModel = User(data)
            // Persist the logged-in author and remember its id
            val model = getOrganisationRepository(repository).saveAuthor(user.toString())
            // The stored id comes from the saved model, not from the parsed response.
            PermissionChecker.storeUserId(getContext(repository), model.id)
            callback.onSuccess(user)
        }

    }

    private class OrganisationsCallback(val callback: ResultCallback<Any?>, val repository: AuthorRepository, val author: User, level: Level) : ApiCallback(level) {

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            // Organisations are saved under the author's id, and the callback receives the saved
            // model rather than the raw response.
            val model = getAuthorRepository(repository).saveOrganisations(author.id, result)
            callback.onSuccess(model)
        }

    }

}
