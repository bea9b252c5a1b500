/*
 * Shows a check-in screen for one challenge task and enables its action button only while the
 * device's GPS position is within the task's check-in radius. onCreate parses the task and
 * challenge from JSON intent extras and builds the answer feature and location listener. It then
 * disables the button, styles the view and binds the click. One second after creation or restart,
 * it asks for fine location permission; if granted, it starts GPS updates, and each fix goes
 * through updateDistance, which toggles the button and shows the rounded distance. onStop cancels
 * both the pending start and the updates. A click saves a completed ChallengeProgress and closes
 * the screen.
 */
package io.aida.plato.activities.challenges.gpscheckin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.InsetDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.ui.binding.AvatarItemBinding
import app.feature2.ChallengeAnswerFeature
import geo.DistanceUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseViewBindingActivity
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Challenge
import app.model.ChallengeProgress
import app.model.ChallengeTask
import app.util.ImageUtils
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import java.math.BigDecimal
import java.util.Date

class ChallengeTaskGpsCheckinModalActivity : BaseViewBindingActivity<AvatarItemBinding>() {

    private lateinit var checkinPresenter: ChallengeAnswerFeature

    private lateinit var locationManager: LocationManager
    private lateinit var task: ChallengeTask
    private lateinit var challenge: Challenge
    private lateinit var locationListener : LocationListener
    private lateinit var featureId: String
    private lateinit var distanceView : TextView
    private lateinit var markerBitmap: Bitmap
    private lateinit var markerDrawable: InsetDrawable
    private val handler = Handler()
    /**
     * This is kept as a single instance so that onStop can cancel exactly the runnable that
     * onPostCreate or onRestart posted.
     */
    private val delayedStart = Runnable { onDelayedStart() }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup) = AvatarItemBinding.inflate(inflater, parent, true)

    override fun bindListeners() {
        inflatedBinding.actionButton.setOnClickListener {
            // Record the task as completed at the current time (in seconds)
            val json = JsonBuilder()
                .put("challenge_task_id", task.id)
                .put("is_complete", true)
                .put("timestamp", (Date().time/1000))
                .build()
            // Dividing milliseconds by 1000 truncates, so 1234567 ms becomes 1234 s. The progress
            // is handed to saveItem and the screen finishes right away, without waiting on any
            // result.
            val progress = ChallengeProgress(json)
            checkinPresenter.saveItem(progress)
            finish()
        }
    }

    override fun getTitleText(): String {
        return task.title
    }

    override fun resetActions() {
        // The button starts disabled and half transparent. Only updateDistance re-enables it, so
        // it stays this way with no fix or no location permission.
        inflatedBinding.actionButton.isEnabled = false
        inflatedBinding.actionButton.alpha = 0.5f
    }

    override fun setupContent() {

        if(challenge.hasBackgroundImage())
            themer.applyBackgroundImage(findViewById(android.R.id.content), challenge.backgroundImageUrl)
        else
            themer.applyDefaultBackground(findViewById(android.R.id.content))
        themer.applyButtonStyles(arrayOf(inflatedBinding.actionButton).asList())
        themer.applyTextStyles(arrayOf(distanceView).asList(), ArrayList())

        // The marker is tinted with the theme's marker colour and inset by 16 dp on every side
        // inside the avatar image.
        markerBitmap = ImageUtils.createMarkerBitmap(this, R.drawable.marker, themer.getMarkerColor())
        markerDrawable = InsetDrawable(BitmapDrawable(resources, markerBitmap), ImageUtils.dpToPx(16))
        inflatedBinding.avatarImage.setImageDrawable(markerDrawable)
        inflatedBinding.avatarImage.borderColor = themer.getAccentColor()
        distanceView.setTextColor(themer.getAccentColor())
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.fragment_nothing,R.anim.translate_from_top)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.extras!!
        featureId = params.getString("feature_id")!!
        task = ChallengeTask(JsonParser.parse(params.getString("challenge_task")!!))
        challenge = Challenge(JsonParser.parse(params.getString("challenge")!!))
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        checkinPresenter = ChallengeAnswerFeature(
            this,
            level, featureId,
            challenge.identity
        )
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                val latitude = location.latitude
                val longitude = location.longitude
                updateDistance(latitude, longitude)
            }

            override fun onProviderEnabled(provider: String) { }

            override fun onProviderDisabled(provider: String) { }
        }
        // distanceView must be set before setupContent, which styles it. resetActions runs first
        // so the button is disabled before any location arrives.
        distanceView = inflatedBinding.nameText
        resetActions()
        setupContent()
        bindListeners()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // handler binds to the main thread's looper, so onDelayedStart runs there one second after
        // creation finishes.
        handler.postDelayed(delayedStart, 1000)
    }

    override fun onRestart() {
        super.onRestart()
        // onPostCreate fires only on creation, so a return from a stop re-posts the delayed start
        // here to resume GPS updates.
        handler.postDelayed(delayedStart, 1000)
    }

    private fun onDelayedStart() {
        Dexter.withActivity(this).withPermission(android.Manifest.permission.ACCESS_FINE_LOCATION).withListener(object : BasePermissionListener() {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                // Only the granted case acts. Updates come from the GPS provider at most every
                // 1000 ms with no minimum movement, and each fix reaches onLocationChanged. If
                // permission is refused, nothing starts.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener)
            }
        }).check()
    }

    private fun updateDistance(latitude : Double, longitude : Double ) {
        // The task must carry a location with both coordinates; otherwise the !! throws on the
        // first fix.
        val location = task.location!!
        val latitude2 = location.latitude!!
        val longitude2 = location.longitude!!

        val distance =  DistanceUtils.distance(latitude, longitude, latitude2, longitude2)

        // Check-in is only allowed within the task's radius
        if (distance < task.checkinRadius) {
            // The comparison is strict, so a distance exactly equal to checkinRadius keeps the
            // button disabled.
            inflatedBinding.actionButton.isEnabled = true
            inflatedBinding.actionButton.alpha = 1.0f
        } else {
            inflatedBinding.actionButton.isEnabled = false
            inflatedBinding.actionButton.alpha = 0.5f
        }
        // Building the BigDecimal from distance.toString() keeps the decimal as printed. For
        // example, 12.345 rounds half up to 12.35 rather than being rounded from the double's
        // binary expansion.
        val roundedDistance = BigDecimal(distance.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        distanceView.text =  "$roundedDistance ${localiser.getString2("checkin_task.labels.distance")}"
    }

    override fun onStop() {
        // This cancels a delayed start that has not run yet and stops GPS updates, so no fix
        // arrives while the screen is stopped.
        handler.removeCallbacks(delayedStart)
        locationManager.removeUpdates(locationListener)
        super.onStop()
    }
}
