/*
 * Shows the ticket-master settings screen for one organisation and routes taps on its cards to
 * other screens or actions. setupActivity reads "organisation_id" from the stored extras and
 * resolves it to a Community from SubOrganisationsService. That organisation is then reused by the
 * location, analytics, reload and exit handlers, and by the label refresh. The location and
 * printer labels are recomputed on every resume, and the printer label also on each
 * SettingsChangedEvent. Confirming exit returns RESULT_OK to the caller.
 */
package io.aida.plato.activities.ticket_master

import android.app.Activity
import android.content.Intent
import android.view.View
import app.ui.binding.ActivityTmSettingsBinding
import app.defaults.Level
import app.defaults.PermissionChecker
import events.SettingsChangedEvent
import app.model.Community
import app.feature2.AuthorRepository
import app.feature2.ResultCallback
import app.feature2.SubOrganisationsService
import app.util.StringUtils
import app.util.DialogHelper
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import io.aida.plato.R
import views.ViewUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TMSettingsActivity : BaseTicketMasterActivity() {

    /**
     * These lateinit fields are assigned only in setupActivity, and every other method reads them,
     * so any call made before setupActivity has run throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityTmSettingsBinding
    private lateinit var viewHelper: AuthorRepository
    private lateinit var organisation: Community
    private lateinit var subOrganisationsService: SubOrganisationsService

    override fun setupActivity() {
        binding = ActivityTmSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewHelper = AuthorRepository(this, level())
        storeExtras(intent.extras)

        // The !! throws if no extras were stored.
        val orgId = storedExtras()!!.getString("organisation_id")
        subOrganisationsService = SubOrganisationsService(this, level().getId(), level())

        // The organisation passed in the extras must be one of the known organisations
        val org = subOrganisationsService.organisations().firstOrNull { it.id == orgId }
        // The !! throws NullPointerException when no organisation's id equals orgId, so a bad id
        // fails here during setup rather than later in a click handler.
        organisation = org!!
    }

    override fun applyTheme() {
        super.applyTheme()

        themer().styleContainer(binding.container, ArrayList<Int>(), ViewUtils.singleItemList(binding.title))
        themer().styleCard(binding.printerCard, ViewUtils.listFrom(arrayOf(binding.printerLabel, binding.printerValue)), ArrayList<Int>())
        themer().styleCard(binding.projectionCard, ViewUtils.listFrom(arrayOf(binding.projectionLabel, binding.projectionValue)), ArrayList<Int>())
        themer().styleCard(binding.locationCard, ViewUtils.listFrom(arrayOf(binding.locationLabel, binding.locationValue)), ArrayList<Int>())
        themer().styleCard(binding.scanCard, ViewUtils.singleItemList(binding.scanLabel), ArrayList<Int>())
        themer().styleCard(binding.analyticsCard, ViewUtils.singleItemList(binding.analyticsLabel), ArrayList<Int>())
        themer().styleCard(binding.advancedCard, ViewUtils.singleItemList(binding.advancedLabel), ArrayList<Int>())
        themer().styleCard(binding.reloadConfigurationCard, ViewUtils.singleItemList(binding.reloadConfigurationLabel), ArrayList<Int>())
        themer().styleCard(binding.exitCard, ViewUtils.singleItemList(binding.exitLabel), ArrayList<Int>())

        binding.exitLabel.setTextColor(themer().highlightColor())
        binding.reloadConfigurationLabel.setTextColor(themer().highlightColor())

        // Icons tinted with the theme's icon colour (drawable resource ids)
        binding.closeButton.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_close_button, themer().iconColor()))
        binding.printerIcon.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_printer, themer().iconColor()))
        binding.projectionIcon.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_projection, themer().iconColor()))
        binding.locationIcon.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_location, themer().iconColor()))
        binding.scanIcon.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_scan, themer().iconColor()))
        binding.analyticsIcon.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_analytics, themer().iconColor()))
        binding.advancedIcon.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_advanced, themer().iconColor()))

        // A single tinted bitmap is built once and shared by all six arrow views instead of
        // tinting the arrow six times.
        val rightImageFrw = ImageUtils.tintedBitmap(this, R.drawable.ic_arrow_right, themer().iconColor())
        binding.printerArrow.setImageBitmap(rightImageFrw)
        binding.projectionArrow.setImageBitmap(rightImageFrw)
        binding.locationArrow.setImageBitmap(rightImageFrw)
        binding.scanArrow.setImageBitmap(rightImageFrw)
        binding.analyticsArrow.setImageBitmap(rightImageFrw)
        binding.advancedArrow.setImageBitmap(rightImageFrw)

        // The divider colour is the theme text colour at 0.2 alpha, so every divider is a faint
        // version of the text colour.
        val lineColor = ImageUtils.Colors.withAlpha(themer().textColor(), 0.2f)

        binding.divider7.setBackgroundColor(lineColor)
        binding.divider8.setBackgroundColor(lineColor)
        binding.divider5.setBackgroundColor(lineColor)
        binding.divider11.setBackgroundColor(lineColor)
        binding.divider2.setBackgroundColor(lineColor)
        binding.divider1.setBackgroundColor(lineColor)
        binding.divider9.setBackgroundColor(lineColor)
        binding.divider3.setBackgroundColor(lineColor)
        binding.divider4.setBackgroundColor(lineColor)
        binding.divider10.setBackgroundColor(lineColor)
        binding.divider6.setBackgroundColor(lineColor)
        binding.divider12.setBackgroundColor(lineColor)

        // The printer, projection, scan and advanced cards are drawn at 80% opacity;
        // setupListeners attaches no click handler to these four cards.
        binding.printerCard.setAlpha(0.8f)
        binding.projectionCard.setAlpha(0.8f)
        binding.scanCard.setAlpha(0.8f)
        binding.advancedCard.setAlpha(0.8f)
    }

    override fun setupListeners() {
        // Each listener hands the clicked view to a private method; none of those methods reads
        // it.
        binding.closeButton.setOnClickListener {
            closeActivity(it)
        }

        binding.locationCard.setOnClickListener {
            openLocationSelection(it)
        }

        binding.reloadConfigurationCard.setOnClickListener {
            reloadSubOrganisations(it)
        }

        binding.analyticsCard.setOnClickListener {
            openAnalytics(it)
        }

        binding.exitCard.setOnClickListener {
            confirmExit(it)
        }
    }

    private fun closeActivity(v: View?) {
        finish()
    }

    private fun openLocationSelection(v: View?) {
        val intent = Intent(this, TMSelectLocationActivity::class.java)
        // The intent started below carries "organisation_id", the same key setupActivity reads, so
        // the next screen gets the same organisation.
        IntentBuilder(intent).putLevel(level())
            .putString("organisation_id", organisation.id)
            .build()
        startActivity(intent)
    }

    private fun reloadSubOrganisations(v: View?) {
        // Only a toast reports the outcome, and the labels on this screen are not refreshed after
        // a successful reload.
        subOrganisationsService.reload(organisation, object : ResultCallback<Community>() {
            override fun onSuccess(data: Community) {
                ToastUtils.show(this@TMSettingsActivity, "Loaded successfully")
            }

            override fun onFailure(errors: List<*>?) {
                ToastUtils.show(this@TMSettingsActivity, "Loading failed")
            }
        }, true)
    }

    private fun openAnalytics(v: View?) {
        val intent = Intent(this, TMAnalyticsActivity::class.java)
        IntentBuilder(intent).putLevel(level())
            .putString("organisation_id", organisation.id)
            .build()
        startActivity(intent)
    }

    private fun confirmExit(v: View?) {
        // The dialog gets a Level built from the organisation's id rather than this activity's
        // level().
        val level = Level.factory.fromId(organisation.id)
        DialogHelper.confirm(this, level, "Exit " + organisation.displayName, "Are you sure?", object : ResultCallback<Boolean>() {
            // Nothing happens on failure, so the screen stays open.
            override fun onFailure(errors: List<*>?) {
            }

            // Confirming sets RESULT_OK with an empty intent before finishing, so a caller that
            // started this activity for a result can tell exit apart from the close button, which
            // finishes without setting a result and so returns RESULT_CANCELED.
            override fun onSuccess(data: Boolean) {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume makes a location chosen in TMSelectLocationActivity show up
        // when the user comes back to this screen.
        refreshLabels()
    }

    // Shows the printer model when one is available, otherwise "None"
    private fun updatePrinterLabel() {
        val matchingDevices = PermissionChecker.isPrinterConnected(baseContext, level())
        if (matchingDevices) {
            // The value shown is a fixed model string, not one read from the connected device.
            binding.printerValue.text = "QL720 NW - USB"
        } else {
            binding.printerValue.text = "None"
        }
    }

    fun refreshLabels() {
        // The selected location is looked up in settings scoped to the organisation's Level. For
        // example, a blank id shows "None", an id missing from organisation.locations also shows
        // "None", and only a matching id shows that location's title.
        val levelSettings = Level.factory.fromId(organisation.id)
        val locationId = PermissionChecker.selectedLocationId(this, levelSettings)
        if (StringUtils.isBlank(locationId)) {
            binding.locationValue.text = "None"
        } else {
            val location = organisation.locations.findById(locationId)
            if (location != null) {
                binding.locationValue.text = location.title
            } else {
                binding.locationValue.text = "None"
            }
        }

        updatePrinterLabel()
    }

    /**
     * The handler runs on the main thread because it writes to a view. It updates only the printer
     * label and leaves the location label as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SettingsChangedEvent) {
        updatePrinterLabel()
    }
}
