/*
 * Lists the saved contacts from the local MyContactsFeature store and offers a button that opens
 * the badge scanner. onCreate reads the feature id and the optional exhibitor id from the
 * arguments and builds the store; this must happen before any view callback uses them. onInitView
 * draws whatever the store holds right away. onContentShown then fetches the list from the server,
 * saves it into the store and redraws from the store, so showContacts only ever reads the store.
 */
package app.contacts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.feature2.MyContactsFeature
import app.json.JsonParser
import app.model.Registration
import app.network.ApiCallback
import app.network.ApiClient
import app.ui.binding.LoadingListBinding
import app.util.IntentBuilder
import io.aida.plato.activities.my_contacts.ScanContactModalActivity

/**
 * The contacts tab: the contacts the user saved, each opening its notes and category, and a
 * button that scans a badge for a new one.
 */
class ContactsFragment : BaseBindingFragment<LoadingListBinding>() {
    private lateinit var featureId: String
    private var exhibitorId: String? = null
    private lateinit var myContactsService: MyContactsFeature

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when the arguments lack feature_id; the store, the fetch URL and the
        // scanner all depend on it.
        featureId = requireArguments().getString("feature_id")!!
        // May be null; it is passed on unchanged to the row adapter and to the scanner.
        exhibitorId = requireArguments().getString("exhibitor_id")
        localiser = Localiser(requireActivity(), level)
        myContactsService = MyContactsFeature(requireActivity(), featureId, level)
    }

    override fun inflateBinding(inflater: LayoutInflater): LoadingListBinding {
        return LoadingListBinding.inflate(inflater)
    }

    override fun applyTheme() {
        themer.themeViews(listOf(binding.emptyText), listOf(binding.messageText))
        // No spinner is shown: the list comes from the local store at once, and the refresh in
        // onContentShown runs without one.
        binding.progress.visibility = View.GONE
        // This shared layout's retry button serves here as the scan button.
        binding.retryButton.text = localiser.getString2("my_contacts.message.scan")
        binding.emptyText.text = localiser.getString2("my_contacts.message.empty")
    }

    override fun setupClickListeners() {
        binding.retryButton.setOnClickListener { openScanner() }
    }

    override fun onInitView() {
        showContacts()
        revealContent()
    }

    /**
     * Fetches the user's contacts each time the tab shows, so one saved elsewhere appears.
     */
    override fun onContentShown() {
        ApiClient.create(requireActivity(), level, userService.currentUser)
            .get(level.buildFeatureJsonUrl(featureId, "my_contacts"))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    myContactsService.saveAll(JsonParser.parseArray(result))
                    // The answer can arrive after the fragment has left its activity; in that case
                    // only the store is updated and the new list shows on the next redraw.
                    if (isAttached) showContacts()
                }

                // A failed refresh leaves the stored list on screen with no message.
                override fun onError(code: Int, message: String) {}
            })
    }

    private fun showContacts() {
        // Only Registration items are shown; any other item type the store returns is dropped.
        val contacts = myContactsService.getItems().filterIsInstance<Registration>()
        binding.emptyText.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
        // A new layout manager and a new adapter replace the old ones on each call.
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = wrapAdapter(ContactListAdapter(requireActivity(), contacts, level, featureId, exhibitorId, localiser))
    }

    private fun openScanner() {
        val intent = Intent(activity, ScanContactModalActivity::class.java)
        // exhibitor_id is put even when it is null, matching what the row adapter receives.
        IntentBuilder(intent).withLevel(level).put("feature_id", featureId).put("exhibitor_id", exhibitorId).build()
        startActivity(intent)
    }
}
