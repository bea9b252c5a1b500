/*
 * Shows one of two screens in a single container, chosen by a permission check and by whether the
 * job board marks the user as a worker. loadJobs loads the board, puts getCurrentFragment's result
 * into the container and loads its content. onContentShown requests a fresh board, and reloads
 * only when it differs from the stored one, which may swap the screen. It also reloads the current
 * screen at once.
 */
package app.jobs

import app.events.ActivityEvent
import app.feature.FeatureScreenFactory
import app.model.Feature
import app.model.JobBoard
import app.chat.ui.BaseFragment
import app.defaults.PermissionChecker
import app.feature2.EventsCallback
import app.feature2.JobsConfigFeature
import app.feature2.ResultCallback
import android.os.Bundle
import io.aida.plato.R
import io.sentry.Sentry
import org.json.JSONObject

class JobsContainerFragment : BaseFragment() {
    /**
     * Null until the first choice; after that it is reused unless the worker flag or the access
     * check calls for a switch.
     */
    private  var currentFragment: BaseFragment?=null

    private var jobState: Feature? = null
    private lateinit var featureId: String

   /**
    * An empty board until the first load; its isWorker flag drives the screen choice.
    */
   private  var jobsData: JobBoard = JobBoard(JSONObject())

    override fun getLayoutId(): Int
        = R.layout.single_fragment_container

    override fun onInitView() {
        loadJobs()
    }

    override fun onContentShown() {
        this.pagerData
            .requestEmpty(object:ResultCallback<JobBoard>(){
                override fun onError(errors: List<String>?) {
                }

                override fun onSuccess(data: JobBoard) {
                    // Reloads only when attached and when the board has actually changed.
                    if (isAttached&&jobsData!=data) {
                        jobsData = data
                        loadJobs()
                    }
                }
            })

        // Runs right away, without waiting for the board request.
        currentFragment?.loadContent()
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun bindViews() {
        themer.applyTheme(requireView())
    }

    override fun applyStyles() {

    }

    override fun bindListeners() {

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        featureId = arguments!!.getString("feature_id")!!
        val community = level.createSettingsLoader(requireActivity()).community()
        jobState = community.findFeatureById(featureId)
        pagerData = JobsConfigFeature(requireActivity(), featureId,level)
    }

    private  lateinit var pagerData: JobsConfigFeature
    /**
     * Is true after buildFragment and false after focusFragment. It stays false when the screen
     * was built without access.
     */
    private  var isOffline:Boolean=false

    /**
     * loadJobs calls this twice in a row. The second call returns the same instance, because the
     * flag now matches the board.
     */
    fun getCurrentFragment(): BaseFragment {
        //Check if we need to switch screens
        if(currentFragment!=null){
            if(PermissionChecker.isAvailable(requireActivity(), level)){
                // Example: a focus screen (isOffline false) and a board that is no longer for a
                // worker takes the second branch, builds a new screen and sets isOffline to true.
                if (jobsData.isWorker&&isOffline) {
                    currentFragment= FeatureScreenFactory.focusFragment(level, jobState!!)
                    isOffline=false
                }
                else if (!jobsData.isWorker&&!isOffline) {
                    currentFragment=FeatureScreenFactory.buildFragment(level, jobState!!)
                    isOffline=true
                }

            }

            return currentFragment!!
        }

        //Otherwise, choose a screen now
       val canAccess= PermissionChecker.isAvailable(requireActivity(), level)
        if(canAccess){
            if (jobsData.isWorker) {
                currentFragment= FeatureScreenFactory.focusFragment(level, jobState!!)
                isOffline=false
            }
            else {
                currentFragment=FeatureScreenFactory.buildFragment(level, jobState!!)
                isOffline=true
            }
        }

        else{
            // Without access, the built screen is used but isOffline is left as it was.
            currentFragment=FeatureScreenFactory.buildFragment(level, jobState!!)

        }

        return currentFragment!!
    }



    private fun loadJobs() {
        pagerData.loadAsync(object : EventsCallback<JobBoard>(this) {
            override fun onLoaded(fromForce: Boolean, data: JobBoard) {
                try {
                    jobsData = data
                    // The commit is scheduled, not immediate, and loadContent is called on the
                    // same instance that was just put in the container.
                    childFragmentManager.beginTransaction().replace(R.id.fragment_container, getCurrentFragment()).commit()
                    getCurrentFragment().loadContent()
                    revealContent()
                } catch (e: IllegalStateException) {
                    Sentry.captureException(e)
                }
            }
        })
    }
}
