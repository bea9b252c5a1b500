// Stand-in for agency.tango.android.avatarview.loader.ImageLoaderBase (avatar-view is not served by the
// package registry): shows the initials of the name at once, then leaves the image at the URL, if any,
// to the subclass's loadImage(view, placeholder, url).
package agency.tango.android.avatarview.loader;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.views.AvatarView;

public abstract class ImageLoaderBase implements IImageLoader {
    private final String defaultPlaceholderString;

    public ImageLoaderBase() {
        this(AvatarPlaceholder.DEFAULT_PLACEHOLDER_STRING);
    }

    public ImageLoaderBase(String defaultPlaceholderString) {
        this.defaultPlaceholderString = defaultPlaceholderString;
    }

    @Override
    public void loadImage(AvatarView avatarView, String avatarUrl, String name) {
        AvatarPlaceholder placeholder = new AvatarPlaceholder(name, AvatarPlaceholder.DEFAULT_TEXT_SIZE_PERCENTAGE,
                defaultPlaceholderString);
        avatarView.setImageDrawable(placeholder);
        if (avatarUrl != null && !avatarUrl.trim().isEmpty()) loadImage(avatarView, placeholder, avatarUrl);
    }
}
