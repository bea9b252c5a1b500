/*
 * Shows one participant's contact record and lets the user pick one of three categories, choose
 * tags and type notes before saving it. onCreate parses the "contact" argument into contact, user,
 * category and selectedTags, then builds the services, the three category colours and the tinted
 * icon bitmaps. onInitView, applyTheme and onEvent redraw the views, and each redraw ends in
 * selectCategory, which repaints the three round buttons and the category badge. onTagsClick opens
 * a tag picker filled from myContactTags, which onContentShown loads. saveContact turns the
 * current state into JSON, stores it and finishes the activity. Between onViewCreated and
 * onDestroyView the fragment is registered on the EventBus, so updates for the same user rebuild
 * the views.
 */
package app.contacts

import androidx.recyclerview.widget.GridLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.aida.plato.R
import app.adapter.BindingSpec
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.comments.list.ItemTypePair
import app.databinding.ProfileBinding
import app.ui.binding.ReadMoreBinding
import app.feature2.BadgeRemote
import app.feature2.FeatureRepository
import app.feature2.MyContactsFeature
import app.feature2.ResultCallback
import app.feature2.TagsFeature
import app.image.AvatarLoader
import app.json.JsonBuilder
import app.json.JsonParser
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.PageElementAdapter.PageViewHolder
import app.model.FieldEntry
import app.model.NoteList
import app.model.Registration
import app.model.User2
import app.util.ImageUtils
import app.util.ToastUtils

/**
 * Add a participant as a contact, selecting tags, a category and notes for the [User2].
 */
class ContactDetailFragment : BaseBindingFragment<ProfileBinding>() {
    /**
     * Required: onCreate applies !! to the "feature_id" argument, so a missing value throws before
     * any service is built; it scopes the contacts service, the tags service and the feature
     * config lookup.
     */
    private lateinit var featureId: String

    /**
     * May stay null; saveContact writes it under "exhibitor_id" unchanged.
     */
    private var exhibitorId: String? = null

    /**
     * Parsed once in onCreate; onEvent later replaces user with fresh data, while contact keeps
     * the values it was opened with, including its notes.
     */
    private lateinit var contact: Registration
    private lateinit var user: User2

    private lateinit var imageLoader: AvatarLoader
    private lateinit var myContactsService: MyContactsFeature
    private lateinit var myContactTagsService: TagsFeature
    private lateinit var organisationService: FeatureRepository
    private lateinit var userFieldsService: BadgeRemote
    /**
     * All tags offered by the picker: first the service's cached data, then the result of its
     * request.
     */
    private lateinit var myContactTags: NoteList
    /**
     * Tags chosen for this contact; starts as contact.tags, can be replaced through
     * setSelectedTags, and is serialised by saveContact.
     */
    private lateinit var selectedTags: NoteList
    private lateinit var tagsAdapter: TagListAdapter

    /**
     * Unselected icons are tinted with their category colour and selected ones with the theme's
     * selected colour, so a chosen button shows a coloured fill with a contrasting icon.
     */
    private lateinit var hotIconUnselected: Bitmap
    private lateinit var hotIconSelected: Bitmap
    private lateinit var warmIconUnselected: Bitmap
    private lateinit var warmIconSelected: Bitmap
    private lateinit var coldIconUnselected: Bitmap
    private lateinit var coldIconSelected: Bitmap

    /**
     * Nullable, but set in onCreate before any view exists; the styling code dereferences them
     * with !!, so it must not run before onCreate.
     */
    private var hotColor: Int? = null
    private var warmColor: Int? = null
    private var coldColor: Int? = null

    /**
     * Starts as contact.category; selectCategory only overwrites it with one of the three
     * Registration constants, so an unrecognised value stays as it is and is still saved.
     */
    private var category: Int = 0

    /**
     * Built in onCreate from the feature's config, which may itself be null.
     */
    private var loadingState: ContactSettings? = null

    /**
     * Wired to followButton in setupClickListeners.
     */
    private fun onSubmitClick(view: View) {
        saveContact()
    }

    /**
     * The three category buttons map infoLayout, footerLayout and actionsLayout to the single,
     * pair and group constants.
     */
    private fun onHotClick(view: View) {
        selectCategory(Registration.singleCategory)
    }

    private fun onWarmClick(view: View) {
        selectCategory(Registration.pairCategory)
    }

    private fun onColdClick(view: View) {
        selectCategory(Registration.groupCategory)
    }

    /**
     * Reset all category buttons to their unselected look.
     */
    private fun applyIconStyles() {
        // Each call gives every button a fresh oval drawable, filled with the selected colour and
        // stroked 2dp in its category colour, so a fill set by an earlier selection never carries
        // over.
        val infoShapeDrawable = GradientDrawable()

        infoShapeDrawable.setColor(themer.getSelectedColor())
        infoShapeDrawable.shape = GradientDrawable.OVAL
        infoShapeDrawable.setStroke(ImageUtils.dpToPx(2), hotColor!!)

        binding.infoLayout.background = infoShapeDrawable
        binding.thumbnail.setImageBitmap(hotIconUnselected)

        val badgeShapeDrawable = GradientDrawable()

        badgeShapeDrawable.setColor(themer.getSelectedColor())
        badgeShapeDrawable.shape = GradientDrawable.OVAL
        badgeShapeDrawable.setStroke(ImageUtils.dpToPx(2), warmColor!!)

        binding.footerLayout.background = badgeShapeDrawable
        binding.badgeImage.setImageBitmap(warmIconUnselected)

        val actionsShapeDrawable = GradientDrawable()

        actionsShapeDrawable.setColor(themer.getSelectedColor())
        actionsShapeDrawable.shape = GradientDrawable.OVAL
        actionsShapeDrawable.setStroke(ImageUtils.dpToPx(2), coldColor!!)

        binding.actionsLayout.background = actionsShapeDrawable
        binding.iconImage.setImageBitmap(coldIconUnselected)
        // Undoes the INVISIBLE state that selectCategory sets for an unrecognised category.
        binding.emptyLayout.visibility = View.VISIBLE
    }

    /**
     * Show the contact's profile, tags, user fields and notes.
     */
    private fun populateViews() {
        // Called from onInitView and again from onEvent, so every step here has to be safe to
        // repeat.
        binding.usernameText.text = user.getDisplayName()

        // The check uses the tags parsed with the contact, while the row below lists selectedTags.
        if (contact.tags.size != 0) {
            binding.contentLayout.visibility = View.VISIBLE

            val manager: RecyclerView.LayoutManager = LinearLayoutManager(
                activity,
                RecyclerView.HORIZONTAL,
                false
            )

            // A local adapter that receives selectedTags as both lists and true as the last flag;
            // the tagsAdapter field is only assigned by the picker in onTagsClick.
            val tagsAdapter = TagListAdapter(
                requireActivity(),
                selectedTags,
                selectedTags,
                level,
                this,
                true
            )

            binding.listView.layoutManager = manager
            binding.listView.adapter = wrapAdapter(tagsAdapter)
        } else {
            binding.contentLayout.visibility = View.GONE
        }

        imageLoader.load(
            binding.avatar,
            user.getPhotoUrl(),
            user.getDisplayName()
        )

        // The rows come from the community organisation's participant fields, after
        // excludingUser(user) has been applied.
        val feature = organisationService.community
        val participants = feature.organisation.participantFields
        val entries = participants.excludingUser(user)
        val pageItems = ItemList.of(entries, 0)

        binding.userFieldsList.layoutManager = LinearLayoutManager(activity)

        // The spec's lambdas create each row binding, style it, do nothing for the page callback,
        // and bind one FieldEntry.
        AdapterBuilder.Builder(this)
            .withItems(pageItems)
            .withSpec(BindingSpec<ReadMoreBinding, FieldEntry>(
                requireActivity(),
                0,
                { viewGroup, layoutInflater ->
                    createUserFieldBinding(viewGroup, layoutInflater)
                },
                { holder, inputBinding, index ->
                    styleHolder(holder, inputBinding as ReadMoreBinding, index)
                },
                { page, holder, pageElement -> },
                { viewHolder, inputBinding, field ->
                    bindUserField(
                        viewHolder,
                        inputBinding as ReadMoreBinding,
                        field
                    )
                }
            ))
            .into(binding.userFieldsList)

        // Puts the stored notes into the field; onEvent restores any typed text after rebuilding.
        binding.searchInput.setText(contact.notes)

        // Reapplies the stored category, because the rebuild leaves the buttons and badge in need
        // of repainting.
        selectCategory(category)
    }

    private fun createUserFieldBinding(
        viewGroup: ViewGroup,
        layoutInflater: LayoutInflater
    ): ReadMoreBinding {
        // Not attached to the parent, because the RecyclerView adds the row itself.
        return ReadMoreBinding.inflate(layoutInflater, viewGroup, false)
    }

    private fun styleHolder(
        holder: PageViewHolder,
        holderBinding: ReadMoreBinding,
        index: Int
    ) {
        // Runs per row holder; the title colour and divider colour are then set explicitly on top
        // of the shared style.
        themer.applyStyle(
            holderBinding.root,
            listOf(
                holderBinding.titleText,
                holderBinding.readMoreText
            ),
            emptyList()
        )

        holderBinding.titleText.setTextColor(themer.getTextColor())
        holderBinding.divider.setBackgroundColor(themer.getDividerColor())
    }

    /**
     * Bind a [FieldEntry] to our RecyclerView.
     */
    private fun bindUserField(
        holder: PageViewHolder,
        cardBinding: ReadMoreBinding,
        item: FieldEntry
    ) {
        cardBinding.titleText.text = item.labelFor(localiser)
        // Reads the value from the current user, so rows rebuilt after onEvent show the updated
        // data.
        cardBinding.readMoreText.text = item.valueFor(user)
    }

    /**
     * Replace the list of selected tags.
     */
    fun setSelectedTags(selected: NoteList) {
        // Only replaces the reference; views already shown are not redrawn here.
        selectedTags = selected
    }

    /**
     * Highlight the button of the given category; unknown categories hide the category badge.
     */
    private fun selectCategory(category: Int) {
        // Resets every button first, then colours only the chosen one. For pairCategory,
        // footerLayout's fill becomes warmColor, badgeImage gets warmIconSelected, and the badge
        // (emptyLayout and profileImage) shows the warm colour, the warm icon and the "warm"
        // label.
        applyIconStyles()

        if (category == Registration.singleCategory) {
            this.category = Registration.singleCategory

            val infoShapeDrawable: GradientDrawable = binding.infoLayout.background as GradientDrawable

            infoShapeDrawable.setColor(hotColor!!)
            binding.thumbnail.setImageBitmap(hotIconSelected)

            // applyIconStyles does not replace emptyLayout's background, so this cast depends on
            // the drawable the layout already gives it.
            val badgeShapeDrawable: GradientDrawable = binding.emptyLayout.background as GradientDrawable

            badgeShapeDrawable.setColor(hotColor!!)
            binding.profileImage.setImageBitmap(hotIconUnselected)
            binding.bioText.text = localiser.getString2("my_contacts.labels.hot")

            return
        }

        if (category == Registration.pairCategory) {
            this.category = Registration.pairCategory

            val infoShapeDrawable: GradientDrawable = binding.footerLayout.background as GradientDrawable

            infoShapeDrawable.setColor(warmColor!!)
            binding.badgeImage.setImageBitmap(warmIconSelected)

            val badgeShapeDrawable: GradientDrawable = binding.emptyLayout.background as GradientDrawable

            badgeShapeDrawable.setColor(warmColor!!)
            binding.profileImage.setImageBitmap(warmIconUnselected)
            binding.bioText.text = localiser.getString2("my_contacts.labels.warm")

            return
        }

        if (category == Registration.groupCategory) {
            this.category = Registration.groupCategory

            val infoShapeDrawable: GradientDrawable = binding.actionsLayout.background as GradientDrawable

            infoShapeDrawable.setColor(coldColor!!)
            binding.iconImage.setImageBitmap(coldIconSelected)

            val badgeShapeDrawable: GradientDrawable = binding.emptyLayout.background as GradientDrawable

            badgeShapeDrawable.setColor(coldColor!!)
            binding.profileImage.setImageBitmap(coldIconUnselected)
            binding.bioText.text = localiser.getString2("my_contacts.labels.cold")

            return
        }

        // No match: all three buttons stay unselected, the badge is hidden and this.category keeps
        // its previous value.
        binding.emptyLayout.visibility = View.INVISIBLE
    }

    /**
     * Save the contact with its notes, tags and category, then close the screen.
     */
    private fun saveContact() {
        // The user and the tags are serialised with toString and parsed back into JSON. The notes
        // come from the input as typed, not from contact.notes.
        val json = JsonBuilder()
            .put("user", JsonParser.parseObject(user.toString()))
            .put("notes", binding.searchInput.getText().toString())
            .put("tags", JsonParser.toJsonArray(selectedTags.toString()))
            .put("category", category)
            .put("exhibitor_id", exhibitorId)
            .build()

        // Saves, shows the success toast, then finishes the whole hosting activity rather than
        // just leaving this fragment.
        myContactsService.saveItem(Registration(json))

        ToastUtils.show(
            activity,
            localiser.getString2("my_contact.message.add_success")
        )

        requireActivity().finish()
    }

    /**
     * Inflate our contact layout.
     */
    override fun inflateBinding(inflater: LayoutInflater): ProfileBinding {
        return ProfileBinding.inflate(inflater)
    }

    /**
     * Show the tag card only when the feature settings allow it.
     */
    override fun onContentRendered() {
        // The card is shown only when settings exist and canCategorize() returns true; a null
        // state hides it.
        if (loadingState?.canCategorize() == true) {
            binding.tagCard.visibility = View.VISIBLE
        } else {
            binding.tagCard.visibility = View.GONE
        }
    }

    /**
     * Populate the views and reveal the content.
     */
    override fun onInitView() {
        // The views are filled before revealContent makes them visible.
        populateViews()
        revealContent()
    }

    /**
     * Load the stored contact tags and request an updated list.
     */
    override fun onContentShown() {
        // The cached list is used first, so the picker has tags before the request returns.
        // onSuccess replaces it, and a failure keeps the cached list.
        myContactTags = myContactTagsService.repositoryData as NoteList

        myContactTagsService.requestEmpty(object : ResultCallback<NoteList>() {
            override fun onFailure(items: List<*>?) {

            }

            override fun onSuccess(data: NoteList) {
                myContactTags = data
            }
        })
    }

    override fun trackPageView() {
    }

    /**
     * Hide the loading-progress view.
     */
    override fun hideLoading() {
        binding.header.loadingContainer.visibility = View.GONE
    }

    /**
     * Apply themes to our views.
     */
    override fun applyTheme() {
        // Styles containers, cards, labels and buttons, then sets their localised texts.
        themer.styleView(requireView())
        themer.applyStyle(binding.selectTagContainer, mutableListOf(), mutableListOf())
        themer.styleTitle(
            binding.selectTagTitleContainer,
            listOf(binding.statsText),
            mutableListOf()
        )

        themer.styleLabel(listOf(binding.followButton))
        themer.applyStyle(
            binding.notesCard,
            listOf(binding.nameText),
            mutableListOf()
        )

        themer.applyStyle(binding.tagCard, mutableListOf(), emptyList())
        themer.styleInput(listOf(binding.searchInput))
        themer.styleCard(
            binding.profileCard,
            emptyList(),
            listOf(binding.usernameText)
        )

        binding.profileCard.setBackgroundColor(
            ImageUtils.withAlpha(themer.getSurfaceColor(), 0.95f)
        )

        binding.separatorTop.setBackgroundColor(themer.getDividerColor())
        binding.separatorMiddle.setBackgroundColor(themer.getDividerColor())

        binding.titleText.setTextColor(themer.getTextColor())
        binding.nameText.setTextColor(themer.getTextColor())

        themer.applyStyle(
            binding.header.loadingContainer,
            listOf(binding.header.loadingText),
            mutableListOf()
        )

        binding.header.progressBar.setBarColor(themer.getDividerColor())

        themer.applyStyle(
            binding.callToActionContainer,
            emptyList(),
            emptyList()
        )

        themer.styleButton(
            listOf(binding.actionButton),
            themer.getTextColor(),
            themer.getAccentColor(),
            themer.getTextColor()
        )

        binding.titleText.text = localiser.getString2("user_badges.action")
        binding.nameText.text = localiser.getString2("my_contact.labels.notes")
        binding.searchInput.hint = localiser.getString2("my_contact.labels.notes_placeholder")
        binding.actionButton.text = localiser.getString2("global.labels.save")
        binding.followButton.text = localiser.getString2("global.labels.save")
        // A fixed literal, unlike the localised labels above.
        binding.statsText.text = "SelectTags"

        themer.styleHint(listOf(binding.bioText))

        binding.bioText.setTextColor(themer.getSelectedColor())

        // The cast depends on the layout giving categoryLabelLayout a GradientDrawable background.
        val background = binding.categoryLabelLayout.background as GradientDrawable
        background.setColor(themer.getButtonColor())

        // Repaints the category buttons, since applyIconStyles reads theme colours.
        selectCategory(category)
    }

    /**
     * Add click-listeners to our views.
     */
    override fun setupClickListeners() {
        // actionButton opens or closes the tag picker, or saves directly; followButton always
        // saves.
        binding.actionButton.setOnClickListener { view -> onTagsClick(view) }
        binding.followButton.setOnClickListener { view -> onSubmitClick(view) }
        binding.infoLayout.setOnClickListener { view -> onHotClick(view) }
        binding.footerLayout.setOnClickListener { view -> onWarmClick(view) }
        binding.actionsLayout.setOnClickListener { view -> onColdClick(view) }
    }

    /**
     * Toggle the tag picker for a new contact with available tags; otherwise save straight away.
     */
    private fun onTagsClick(widget: View) {
        // A contact the service already holds, or an empty tag list, is saved at once without
        // showing the picker.
        if (myContactsService.findItem(user.id) != null || myContactTags.isEmpty()) {
            saveContact()
            return
        }

        // A second tap while the picker is open hides both the picker and the overlay.
        if (binding.selectTagContainer.visibility == View.VISIBLE) {
            binding.selectTagContainer.visibility = View.GONE
            binding.overlay.visibility = View.GONE

            return
        }

        binding.overlay.visibility = View.VISIBLE
        binding.selectTagContainer.visibility = View.VISIBLE

        // Each opening builds a new three-column grid and adapter, offering myContactTags with
        // selectedTags marked and false as the last flag.
        val manager: RecyclerView.LayoutManager = GridLayoutManager(activity, 3)

        tagsAdapter = TagListAdapter(
            requireActivity(),
            myContactTags,
            selectedTags,
            level,
            this,
            false
        )

        binding.postsList.layoutManager = manager
        binding.postsList.adapter = wrapAdapter(tagsAdapter)
    }

    /**
     * Read the contact from the arguments and set up services, colours and category icons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        // Throws if the arguments or "feature_id" are missing; the "contact" argument below is
        // likewise required.
        featureId = arguments?.getString("feature_id")!!
        exhibitorId = arguments?.getString("exhibitor_id")

        val json = JsonParser.parseObject(
            arguments.getString("contact")!!
        )

        contact = Registration(json)
        user = contact.user
        // Category and tags are copied out, so later edits change these fields, not contact.
        category = contact.category
        selectedTags = contact.tags

        // Every service and the localiser share the fragment's level.
        localiser = Localiser(requireActivity(), level)
        userFieldsService = BadgeRemote(requireActivity(), level)
        myContactsService = MyContactsFeature(requireActivity(), featureId, level)
        myContactTagsService = TagsFeature(requireActivity(), featureId, level)
        organisationService = FeatureRepository(requireActivity(), level)
        imageLoader = AvatarLoader()

        // The three category colours are fixed values passed to themer.colorOf, not theme colours.
        hotColor = themer.colorOf("#e74c3c")
        warmColor = themer.colorOf("#f1c40f")
        coldColor = themer.colorOf("#2980b9")

        // Each pair tints one drawable twice: with its category colour for the unselected look and
        // with the theme's selected colour for the selected look.
        hotIconUnselected = ImageUtils.tintedBitmap(
            requireActivity(),
            R.drawable.ic_person_up,
            hotColor!!
        )

        hotIconSelected = ImageUtils.tintedBitmap(
            requireActivity(),
            R.drawable.ic_person_up,
            themer.getSelectedColor()
        )

        warmIconUnselected = ImageUtils.tintedBitmap(
            requireActivity(),
            R.drawable.ic_person_wand,
            warmColor!!
        )

        warmIconSelected = ImageUtils.tintedBitmap(
            requireActivity(),
            R.drawable.ic_person_wand,
            themer.getSelectedColor()
        )

        coldIconUnselected = ImageUtils.tintedBitmap(
            requireActivity(),
            R.drawable.ic_people,
            coldColor!!
        )

        coldIconSelected = ImageUtils.tintedBitmap(
            requireActivity(),
            R.drawable.ic_people,
            themer.getSelectedColor()
        )

        // The feature is looked up by featureId. If none matches, feat is null and ContactSettings
        // receives null.
        val feature = FeatureRepository(
            requireActivity(),
            level
        ).community
        val feat = feature.findFeatureById(featureId)

        loadingState = ContactSettings(feat?.config)
    }

    /**
     * Unregister from event-bus events.
     */
    override fun onDestroyView() {
        // Unregistering here pairs with registering in onViewCreated, so no event reaches onEvent
        // after the binding is gone.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }

    /**
     * Refresh our participant if their details update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Runs on the main thread. Only events of the User2 type are parsed, and only an update
        // whose id matches the shown user changes anything.
        if (event.type == User2.typeName) {
            val updated = User2(
                JsonParser.parseObject(
                    event.item
                )
            )

            if (user.id != updated.id) {
                return
            }

            // Only user is replaced; contact, category and selectedTags stay as they were, so
            // populateViews redraws with the current selection.
            user = updated

            val typedNotes = binding.searchInput.getText().toString()
            populateViews()
            binding.searchInput.setText(typedNotes)
        }
    }

    /**
     * Register for event-bus events.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Registered after the view exists, because onEvent touches the binding.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }
}
