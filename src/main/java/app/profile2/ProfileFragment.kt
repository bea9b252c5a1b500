package app.profile2

import android.view.LayoutInflater
import app.chat.ui.BaseBindingFragment
import app.events.ActivityEvent
import app.image.AvatarLoader
import app.json.JsonParser
import app.model.Speaker
import app.ui.binding.ProfileDetailBinding

/**
 * Another user's profile: photo, name and title with company. The user comes as JSON in the
 * "user" argument.
 */
class ProfileFragment : BaseBindingFragment<ProfileDetailBinding>() {

    override fun inflateBinding(layoutInflater: LayoutInflater): ProfileDetailBinding {
        return ProfileDetailBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        bindUser()
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(binding.root, listOf(binding.caption), listOf(binding.title))
    }

    /**
     * Binds the user again; the modal calls this each time it comes back to the front.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        if (isAttached() && hasBinding()) bindUser()
    }

    private fun bindUser() {
        val json = requireArguments().getString("user") ?: return
        val user = Speaker(JsonParser.parse(json))
        AvatarLoader().load(binding.avatar, user.photoUrl, user.displayName)
        binding.title.text = user.displayName
        binding.caption.text = user.titleAndCompany
    }
}
