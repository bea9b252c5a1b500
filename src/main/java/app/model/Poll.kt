/*
 * A poll item parsed from JSON, holding its question, options, close and word-cloud flags,
 * result-visibility mode and an optional user. totalVotes is computed once at the end of init from
 * the parsed options and drives getVotePercentage. Word-cloud settings (colors, length limits,
 * negative words) are read from the config object on each call. Sorting and equality both rest on
 * the creation date alone, with newer polls first.
 */
package app.model

import app.comments.list.PostList
import app.json.JsonParser
import io.aida.plato.R
import org.json.JSONObject
import app.util.CollectionUtils
import app.util.Reducer
import java.util.Date
import java.util.Locale

class Poll(jsonObject: JSONObject) : Item(jsonObject), DatedItem, Filterable {
    private val pollId: String
    private val createdAt: Date
    private val notificationAuthor: String
    private var options: SectionList4
    private val question: String
    val questionImageUrl: String?
    private val pollIdentity: String
    val featureSelectionId: String
    private val isClosed: Boolean
    private val isWordCloud: Boolean
    private val user: User2?
    private val viewResults: String
    private var config: JSONObject
    var totalVotes: Int = 0
        private set

    init {
        // id, question and identity are required, and each !! throws if one is missing.
        pollId = JsonParser.instance.getString(jsonObject, "id")!!
        createdAt = JsonParser.instance.getDate(jsonObject, "time")
        notificationAuthor = JsonParser.instance.getStringOrDefault(jsonObject, "notification_author", "")
        options = SectionList4(JsonParser.instance.getArray(jsonObject, "poll_options"))
        question = JsonParser.instance.getString(jsonObject, "question")!!
        questionImageUrl = JsonParser.instance.getString(jsonObject, "question_image_url")
        pollIdentity = JsonParser.instance.getString(jsonObject, "identity")!!
        featureSelectionId = JsonParser.instance.getStringOrDefault(jsonObject, "feature_selection_id", "")
        isClosed = JsonParser.instance.getBooleanOrDefault(jsonObject, "is_closed", false)
        isWordCloud = JsonParser.instance.getBooleanOrDefault(jsonObject, "is_word_cloud", false)
        val userObject = JsonParser.instance.getObjectOrNull(jsonObject, "user")
        user = if (userObject != null) { User2(userObject) } else { null }
        // isAlwaysResults and isAfterVoting compare against exact strings, so any other value
        // makes both false.
        viewResults = JsonParser.instance.getStringOrDefault(jsonObject, "view_results", "after_voting")
        // Any failure while reading config falls back to an empty object, so the word-cloud
        // getters still have something to read.
        try {
            config = JsonParser.instance.getObjectOrDefault(jsonObject, "config", JSONObject())
        } catch (e: Exception) {
            config = JSONObject()
        }
        // Runs last, after options has been assigned, and is the only place totalVotes is set.
        computeTotalVotes()
    }

    private fun computeTotalVotes() {
        // Sums each option's votes starting from 0, so options with 3, 5 and 2 votes give 10.
        totalVotes = (CollectionUtils.reduce(options, VoteSumFunction(), 0) as Number).toInt()
    }

    private val hasVotes: Boolean
        get() = totalVotes > 0

    override fun getLayoutRes(): Int? = R.drawable.ic_poll

    fun getColors(): List<String> {
        // Read on each call; a null entry in the array makes the !! below throw.
        val colors = JsonParser.instance.getArray(config, "colors")
        val count = colors.length()
        val colorsList = ArrayList<String>()
        for (i in 0 until count) {
            val color = JsonParser.instance.getStringAt(colors, i)
            colorsList.add(color!!)
        }
        return colorsList
    }

    fun getMaxLength(): Int {
        // Both length limits default to 3 when config lacks them.
        return JsonParser.instance.getIntOrDefault(config, "max_length", 3)
    }

    fun getMinLength(): Int {
        return JsonParser.instance.getIntOrDefault(config, "min_length", 3)
    }

    override fun matchesFilter(filter: String): Boolean = filter == TYPE

    fun getNegativeWords(): List<String> {
        val array = JsonParser.instance.getArray(config, "negative_words")
        val count = array.length()
        val words = ArrayList<String>()
        for (i in 0 until count) {
            val w = JsonParser.instance.getStringAt(array, i)
            words.add(w!!)
        }
        return words
    }

    // Newer items sort first.
    override fun compareTo(other: DatedItem): Int {
        // Date.equals decides a tie. An earlier date returns 1, so a 10:00 poll sorts after an
        // 11:00 one.
        if (getDate() == other.getDate()) {
            return 0
        } else if (getDate().before(other.getDate())) {
            return 1
        }
        return -1
    }

    override fun getDate(): Date {
        return createdAt
    }

    override fun equals(other: Any?): Boolean {
        // Any DatedItem with the same timestamp counts as equal, even a different poll.
        return other is DatedItem && compareTo(other) == 0
    }

    val isAlwaysResults: Boolean get() = viewResults == "always"

    override fun getId(): String {
        return pollId
    }

    fun getIdentity(): String {
        return pollIdentity
    }

    override fun getNotificationAuthorValue(): String {
        return notificationAuthor
    }

    fun getFeatureSelectionIdValue(): String {
        return featureSelectionId
    }

    fun getQuestionImage(): String? {
        return questionImageUrl
    }

    fun getVotePercentage(pollOptionId: String): Double {
        // With no votes this returns 0.0 before any division. Otherwise an unknown option id
        // throws through the !!. For example, 3 of 12 votes gives 25.0.
        if (hasVotes) {
            val option = options.findSection(pollOptionId)!!
            return option.votes / totalVotes.toDouble() * 100.0
        }
        return 0.0
    }

    override fun createFormatter(): PostList {
        return PostList()
    }

    fun getOptionsValue(): SectionList4 {
        return options
    }

    override fun getSortDate(): Date {
        return getDate()
    }

    fun getQuestionValue(): String {
        return question
    }

    override fun getTitle(): String {
        return question
    }

    override fun getBody(): String {
        return question
    }

    override fun type(): String {
        return TYPE
    }

    fun matchesNegativeWord(response: String): Boolean {
        val negativeWords = getNegativeWords()
        if (negativeWords.isEmpty()) {
            return false
        }
        for (word in negativeWords) {
            // The match is case-insensitive under Locale.ROOT and ignores outer whitespace, but
            // covers whole words only: " Bad " matches "bad", while "bad idea" does not.
            if (word.lowercase(Locale.ROOT).trim() == response.lowercase(Locale.ROOT).trim()) {
                return true
            }
        }
        return false
    }

    fun isHidden(): Boolean {
        // Hidden status is taken directly from the is_closed flag.
        return isClosed
    }

    fun isWordCloudEnabled(): Boolean {
        return isWordCloud
    }

    val isAfterVoting: Boolean get() = viewResults == "after_voting"

    // Adds an option's votes to the running total.
    class VoteSumFunction() : Reducer<Any, Any>() {
        override fun reduce(partial: Any, item: Any?): Any {
            // partial must be a PollOptionResult and item a Number; any other types throw a
            // ClassCastException.
            return sum(partial as app.model.PollOptionResult, (item as Number).toInt())
        }

        fun sum(bonusResult: PollOptionResult, current: Int): Int {
            return bonusResult.votes + current
        }
    }

    companion object {
        /**
         * getType, the typeName property and typeName() all return this same constant, which is
         * also what matchesFilter compares against.
         */
        val TYPE = "Poll"
        fun getType(): String {
            return TYPE
        }

        val typeName: String
            get() = TYPE

        fun typeName(): String = TYPE
    }
}
