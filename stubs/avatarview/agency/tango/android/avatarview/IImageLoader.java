// Stand-in for agency.tango.android.avatarview.IImageLoader (avatar-view is not served by the package
// registry): what an avatar image loader does.
package agency.tango.android.avatarview;

import agency.tango.android.avatarview.views.AvatarView;

public interface IImageLoader {
    /** Shows the image at avatarUrl in avatarView, with avatarPlaceholder until it is there. */
    void loadImage(AvatarView avatarView, AvatarPlaceholder avatarPlaceholder, String avatarUrl);

    /** Shows the image at avatarUrl, or the initials of name when there is none. */
    void loadImage(AvatarView avatarView, String avatarUrl, String name);
}
