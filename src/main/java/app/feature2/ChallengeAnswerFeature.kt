/*
 * Submits stored answers for the tasks of one challenge and removes each answer from the local
 * repository once the server accepts it. getUrlPath puts challengeId and a task id into the
 * answers URL, getOrCreateItem returns a stored ChallengeProgress or a blank one, and sendItem
 * routes items to submitItem. submitItem picks either a JSON body or a photo upload. On success,
 * both paths enqueue a callback that deletes the challenge from repository and reports 200 with
 * the raw reply; on failure they report the error code with a null payload.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.ChallengeProgress
import app.model.PollableItem
import app.model.User2
import app.model.label
import app.remote.feature.BaseFeatureClient
import app.repository.ChallengeTaskAnswersRepository
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import org.json.JSONObject
import app.network.ApiCallback
import app.network.ApiClient
import app.util.StringUtils
import app.json.JsonBuilder
import java.io.File

class ChallengeAnswerFeature(
    context: Context,
    level: Level,
    featureId: String,
    private val challengeId: String
) : BaseFeatureClient(
    context, featureId, level,
    ChallengeTaskAnswersRepository(
        context,
        level,
        PermissionChecker.getUserId(
            context,
            level
        ), featureId
    )
) {

    /**
     * For challengeId c1 and task t7 the path is
     * /challenges/c1/challenge_tasks/t7/challenge_task_answers under the feature's JSON URL.
     */
    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(
            featureId, String.format(
                "/challenges/%s/challenge_tasks/%s/challenge_task_answers",
                challengeId, itemId
            )
        )
    }


    /**
     * A task with no stored item yields a new ChallengeProgress holding only the task id and an
     * empty answers object. It is not saved here.
     */
    public fun getOrCreateItem(itemId: String): ChallengeProgress {
         var item   = super.findItem(itemId) as ChallengeProgress?
         if(item === null){
             val json = JsonBuilder().put("challenge_task_id", itemId).putObject("challenge_task_answers", JSONObject()).build()
             return ChallengeProgress(json)
         }
         return item
    }


    /**
     * Only complete challenges are sent. Otherwise no request is made and callback is not called.
     * user may be null and is passed to ApiClient as it is.
     */
    fun submitItem(challenge: ChallengeProgress, callback: ItemCallback<Any?>) {
        val user = helper.currentUser
        if (challenge.isComplete) {
            // Answers without a photo are sent as JSON, otherwise the photo is uploaded
            if (StringUtils.isEmpty(challenge.photoUrl)) {
                submitJsonAnswer(challenge, callback, user)
            } else {
                submitPhotoAnswer(challenge, callback, user)
            }
        }
    }


    private fun submitJsonAnswer(
        challenge: ChallengeProgress,
        callback: ItemCallback<Any?>,
        user: User2?
    ) {
        val query =
            ApiClient.create(context.applicationContext, level, user).url(getUrlPath(challenge.label))
        val content = JsonObject()
        content.add("challenge_task_id", JsonPrimitive(challenge.label))
        content.add("moves", JsonPrimitive(challenge.moves))

        // The answers are copied from org.json to Gson by serialising and reparsing them, because
        // the body is built as a Gson JsonObject.
        val answers = JsonParser().parse(
            challenge.assessmentAnswers.toString()
        ) as JsonObject

        content.add("challenge_task_answers", answers)
        content.add("device_id", JsonPrimitive(PermissionChecker.ContextHelperCompanion.getDeviceId(context)))
        query.body(content)


        query.build().start().enqueue(
            AnswerJsonCallback(
                callback,
                this,
                challenge,
                level
            )
        )
    }


    private fun submitPhotoAnswer(
        challenge: ChallengeProgress,
        callback: ItemCallback<Any?>,
        user: User2?
    ) {
        val query = ApiClient
            .create(context.applicationContext, level, user)
            .url(getUrlPath(challenge.label))

        // Only the photo file is sent on this path; moves, answers and the device id are not
        // included.
        query.file("photo", "image/png", File(challenge.photoUrl))

        query.build().start()
            .enqueue(AnswerPhotoCallback(callback, this, challenge, level))
    }

    private class AnswerJsonCallback(
        private val callback: ItemCallback<Any?>,
        private val feature: ChallengeAnswerFeature,
        private val challenge: ChallengeProgress,
        level: Level,
    ) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            // Deleting before reporting success keeps the sent answer from being submitted again.
            // On error, the stored item stays in the repository.
            feature.repository.delete(challenge)
            callback.onSuccess(200, result)
        }

        override fun onError(code: Int, error: String) {
            callback.onError(code, null)
        }
    }


    private class AnswerPhotoCallback(
    private val callback: ItemCallback<Any?>,
    private val feature: ChallengeAnswerFeature,
    private val challenge: ChallengeProgress,
    level: Level,
    ) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            feature.repository.delete(challenge)
            callback.onSuccess(200, result)
        }

        override fun onError(code: Int, error: String) {
            callback.onError(code, null)
        }
    }

    override fun sendItem(item: PollableItem, callback: ItemCallback<Any?>) {
        submitItem(item as ChallengeProgress, callback);
    }
}
