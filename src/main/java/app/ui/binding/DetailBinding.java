package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.suke.widget.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.utils.ReadMoreTextView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Binds a layout whose root is a RelativeLayout. There is no inflate method, so the caller
 * inflates the layout and passes its root to bind.
 */
public final class DetailBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView label;

    public final CardView cardView;

    public final ImageView icon;

    public final RelativeLayout container;

    public final CircleImageView avatar;

    public final View divider;

    public final TextView nameText;

    public final TextView subtitleText;

    public final RecyclerView chipList;

    public final EditText commentInput;

    public final LinearLayout buttonRow;

    public final ImageView thumbnail;

    public final TextView dateText;

    public final ImageView starIcon;

    public final TextView countText;

    public final TextView priceText;

    public final RecyclerView photoList;

    public final LinearLayout infoRow;

    public final TextView addressText;

    public final TextView phoneText;

    public final LinearLayout footer;

    public final LinearLayout reviewRow;

    public final MaterialRatingBar ratingBar;

    public final TextView reviewCount;

    public final Button followButton;

    public final LinearLayout statsRow;

    public final LinearLayout tagRow;

    public final AvatarView avatarLeft;

    public final AvatarView avatarMiddle;

    public final AvatarView avatarRight;

    public final TextView roleText;

    public final LinearLayout settingsRow;

    public final TextView emailText;

    public final SwitchButton toggle;

    public final LinearLayout toggleRow;

    public final ImageView arrowIcon;

    /**
     * separatorTop and separatorA to separatorE are typed View, so any view class under their ids
     * is accepted.
     */
    public final View separatorTop;

    public final TextView bodyText;

    public final ReadMoreTextView description;

    public final View separatorA;

    public final View separatorB;

    public final View separatorC;

    public final View separatorD;

    public final View separatorE;

    public final TextView titleLarge;

    public final TextView subtitleLarge;

    public final TextView captionText;

    public final RecyclerView galleryList;

    public final Button shareButton;

    public final LinearLayout actionRow;

    public final TextView footnote;

    public final RecyclerView commentList;

    public final ConstraintLayout mainLayout;

    /**
     * Private, so instances come only from bind, which has already checked each argument for null.
     */
    private DetailBinding(RelativeLayout rootView, TextView label, CardView cardView,
            ImageView icon, RelativeLayout container, CircleImageView avatar, View divider,
            TextView nameText, TextView subtitleText, RecyclerView chipList, EditText commentInput,
            LinearLayout buttonRow, ImageView thumbnail, TextView dateText, ImageView starIcon,
            TextView countText, TextView priceText, RecyclerView photoList, LinearLayout infoRow,
            TextView addressText, TextView phoneText, LinearLayout footer, LinearLayout reviewRow,
            MaterialRatingBar ratingBar, TextView reviewCount, Button followButton,
            LinearLayout statsRow, LinearLayout tagRow, AvatarView avatarLeft,
            AvatarView avatarMiddle, AvatarView avatarRight, TextView roleText,
            LinearLayout settingsRow, TextView emailText, SwitchButton toggle,
            LinearLayout toggleRow, ImageView arrowIcon, View separatorTop, TextView bodyText,
            ReadMoreTextView description, View separatorA, View separatorB, View separatorC,
            View separatorD, View separatorE, TextView titleLarge, TextView subtitleLarge,
            TextView captionText, RecyclerView galleryList, Button shareButton,
            LinearLayout actionRow, TextView footnote, RecyclerView commentList,
            ConstraintLayout mainLayout) {
        // Only references are stored. The views stay in the tree under rootView and change with
        // it.
        this.rootView = rootView;
        this.label = label;
        this.cardView = cardView;
        this.icon = icon;
        this.container = container;
        this.avatar = avatar;
        this.divider = divider;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.chipList = chipList;
        this.commentInput = commentInput;
        this.buttonRow = buttonRow;
        this.thumbnail = thumbnail;
        this.dateText = dateText;
        this.starIcon = starIcon;
        this.countText = countText;
        this.priceText = priceText;
        this.photoList = photoList;
        this.infoRow = infoRow;
        this.addressText = addressText;
        this.phoneText = phoneText;
        this.footer = footer;
        this.reviewRow = reviewRow;
        this.ratingBar = ratingBar;
        this.reviewCount = reviewCount;
        this.followButton = followButton;
        this.statsRow = statsRow;
        this.tagRow = tagRow;
        this.avatarLeft = avatarLeft;
        this.avatarMiddle = avatarMiddle;
        this.avatarRight = avatarRight;
        this.roleText = roleText;
        this.settingsRow = settingsRow;
        this.emailText = emailText;
        this.toggle = toggle;
        this.toggleRow = toggleRow;
        this.arrowIcon = arrowIcon;
        this.separatorTop = separatorTop;
        this.bodyText = bodyText;
        this.description = description;
        this.separatorA = separatorA;
        this.separatorB = separatorB;
        this.separatorC = separatorC;
        this.separatorD = separatorD;
        this.separatorE = separatorE;
        this.titleLarge = titleLarge;
        this.subtitleLarge = subtitleLarge;
        this.captionText = captionText;
        this.galleryList = galleryList;
        this.shareButton = shareButton;
        this.actionRow = actionRow;
        this.footnote = footnote;
        this.commentList = commentList;
        this.mainLayout = mainLayout;
    }

    /**
     * Narrows ViewBinding's View return type to RelativeLayout, so callers need no cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the RelativeLayout root and contain all 53 child views below. The ids run
     * in ascending order from 2131362047 to 2131364325. When several views are missing, the one
     * with the smallest id is reported.
     */
    public static DetailBinding bind(View rootView) {
        // id always holds the last looked-up view so a missing one can be reported by name.
        int id;
        missingId: {
            id = 2131362047;
            // findChildViewById is generic, and the cast happens on assignment. A view of the
            // wrong class under this id throws ClassCastException here instead of giving null.
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = 2131362118;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = 2131362119;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131362318;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = 2131362320;
            CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = 2131362321;
            // Typed View, so this lookup fails only when the id is absent, never on class.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = 2131362322;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = 2131362506;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131362507;
            RecyclerView chipList = ViewBindings.findChildViewById(rootView, id);
            if (chipList == null) {
                break missingId;
            }

            id = 2131362710;
            // EditText is a subclass of TextView, so a plain TextView under this id fails the
            // cast.
            EditText commentInput = ViewBindings.findChildViewById(rootView, id);
            if (commentInput == null) {
                break missingId;
            }

            id = 2131363009;
            LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRow == null) {
                break missingId;
            }

            id = 2131363011;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = 2131363013;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = 2131363015;
            ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
            if (starIcon == null) {
                break missingId;
            }

            id = 2131363020;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = 2131363136;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = 2131363137;
            RecyclerView photoList = ViewBindings.findChildViewById(rootView, id);
            if (photoList == null) {
                break missingId;
            }

            id = 2131363362;
            LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
            if (infoRow == null) {
                break missingId;
            }

            id = 2131363364;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = 2131363366;
            TextView phoneText = ViewBindings.findChildViewById(rootView, id);
            if (phoneText == null) {
                break missingId;
            }

            id = 2131363383;
            LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = 2131363384;
            LinearLayout reviewRow = ViewBindings.findChildViewById(rootView, id);
            if (reviewRow == null) {
                break missingId;
            }

            id = 2131363622;
            // The view under this id must be a MaterialRatingBar or a subclass. A standard
            // RatingBar fails the cast.
            MaterialRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = 2131363626;
            TextView reviewCount = ViewBindings.findChildViewById(rootView, id);
            if (reviewCount == null) {
                break missingId;
            }

            id = 2131363627;
            Button followButton = ViewBindings.findChildViewById(rootView, id);
            if (followButton == null) {
                break missingId;
            }

            id = 2131363628;
            LinearLayout statsRow = ViewBindings.findChildViewById(rootView, id);
            if (statsRow == null) {
                break missingId;
            }

            id = 2131363629;
            LinearLayout tagRow = ViewBindings.findChildViewById(rootView, id);
            if (tagRow == null) {
                break missingId;
            }

            id = 2131363723;
            // avatarLeft, avatarMiddle and avatarRight use consecutive ids 2131363723 to
            // 2131363725 and are bound separately. One missing view stops the whole bind.
            AvatarView avatarLeft = ViewBindings.findChildViewById(rootView, id);
            if (avatarLeft == null) {
                break missingId;
            }

            id = 2131363724;
            AvatarView avatarMiddle = ViewBindings.findChildViewById(rootView, id);
            if (avatarMiddle == null) {
                break missingId;
            }

            id = 2131363725;
            AvatarView avatarRight = ViewBindings.findChildViewById(rootView, id);
            if (avatarRight == null) {
                break missingId;
            }

            id = 2131363726;
            TextView roleText = ViewBindings.findChildViewById(rootView, id);
            if (roleText == null) {
                break missingId;
            }

            id = 2131363728;
            LinearLayout settingsRow = ViewBindings.findChildViewById(rootView, id);
            if (settingsRow == null) {
                break missingId;
            }

            id = 2131363729;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = 2131363730;
            SwitchButton toggle = ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }

            id = 2131363731;
            LinearLayout toggleRow = ViewBindings.findChildViewById(rootView, id);
            if (toggleRow == null) {
                break missingId;
            }

            id = 2131363732;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = 2131363733;
            View separatorTop = ViewBindings.findChildViewById(rootView, id);
            if (separatorTop == null) {
                break missingId;
            }

            id = 2131363734;
            TextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = 2131363865;
            // The view under this id must be a ReadMoreTextView or a subclass. A plain TextView
            // fails the cast.
            ReadMoreTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = 2131363866;
            View separatorA = ViewBindings.findChildViewById(rootView, id);
            if (separatorA == null) {
                break missingId;
            }

            id = 2131363872;
            View separatorB = ViewBindings.findChildViewById(rootView, id);
            if (separatorB == null) {
                break missingId;
            }

            id = 2131363873;
            View separatorC = ViewBindings.findChildViewById(rootView, id);
            if (separatorC == null) {
                break missingId;
            }

            id = 2131363894;
            View separatorD = ViewBindings.findChildViewById(rootView, id);
            if (separatorD == null) {
                break missingId;
            }

            id = 2131363895;
            View separatorE = ViewBindings.findChildViewById(rootView, id);
            if (separatorE == null) {
                break missingId;
            }

            id = 2131363896;
            TextView titleLarge = ViewBindings.findChildViewById(rootView, id);
            if (titleLarge == null) {
                break missingId;
            }

            id = 2131363898;
            TextView subtitleLarge = ViewBindings.findChildViewById(rootView, id);
            if (subtitleLarge == null) {
                break missingId;
            }

            id = 2131363985;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = 2131363986;
            RecyclerView galleryList = ViewBindings.findChildViewById(rootView, id);
            if (galleryList == null) {
                break missingId;
            }

            id = 2131364042;
            Button shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = 2131364043;
            LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }

            id = 2131364090;
            TextView footnote = ViewBindings.findChildViewById(rootView, id);
            if (footnote == null) {
                break missingId;
            }

            id = 2131364091;
            RecyclerView commentList = ViewBindings.findChildViewById(rootView, id);
            if (commentList == null) {
                break missingId;
            }

            id = 2131364325;
            // mainLayout is a ConstraintLayout child found by id and is a different view from the
            // RelativeLayout root.
            ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            // The root is cast only after all 53 lookups succeed. If views are missing, they are
            // reported before a wrong root type would raise ClassCastException.
            return new DetailBinding((RelativeLayout) rootView, label, cardView, icon, container,
                    avatar, divider, nameText, subtitleText, chipList, commentInput, buttonRow,
                    thumbnail, dateText, starIcon, countText, priceText, photoList, infoRow,
                    addressText, phoneText, footer, reviewRow, ratingBar, reviewCount, followButton,
                    statsRow, tagRow, avatarLeft, avatarMiddle, avatarRight, roleText, settingsRow,
                    emailText, toggle, toggleRow, arrowIcon, separatorTop, bodyText, description,
                    separatorA, separatorB, separatorC, separatorD, separatorE, titleLarge,
                    subtitleLarge, captionText, galleryList, shareButton, actionRow, footnote,
                    commentList, mainLayout);
        }
        // getResourceName returns the name as package:type/entry. It throws
        // Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked and ends bind. A caller that must handle a mismatched layout
        // has to catch it itself.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
