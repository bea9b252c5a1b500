/*
 * Holds typed references to the 53 required child views of a detail screen whose root is a
 * RelativeLayout, mixing platform widgets with library views such as CircleImageView,
 * MaterialRatingBar, SwitchButton, AvatarView and ReadMoreTextView. It offers no inflate method:
 * the caller inflates the layout and passes its root to bind. bind looks up each child in a fixed
 * sequence, stops at the first one not found and throws, naming it. Otherwise it casts the root
 * and hands all views to the private constructor, so every public field of a returned binding is
 * non-null.
 */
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

import io.aida.plato.R;

public final class DetailBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to RelativeLayout; returned by getRoot and not one of the 53
     * looked-up children.
     */
    private final RelativeLayout rootView;

    public final TextView label;

    public final CardView cardView;

    public final ImageView icon;

    public final RelativeLayout container;

    /**
     * A CircleImageView bound from R.id.avatar; distinct from the three AvatarView fields
     * avatarLeft, avatarMiddle and avatarRight.
     */
    public final CircleImageView avatar;

    /**
     * divider and the six separator fields are typed as plain View, so any view class with their
     * ids is accepted.
     */
    public final View divider;

    public final TextView nameText;

    public final TextView subtitleText;

    /**
     * One of four RecyclerView fields, with photoList, galleryList and commentList; the binding
     * finds them but attaches no adapter or layout manager.
     */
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

    /**
     * MaterialRatingBar is bound by type only; no rating is set here.
     */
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

    /**
     * SwitchButton is bound by type only; its checked state is left as the layout defines it.
     */
    public final SwitchButton toggle;

    public final LinearLayout toggleRow;

    public final ImageView arrowIcon;

    public final View separatorTop;

    public final TextView bodyText;

    /**
     * ReadMoreTextView is an app class from the utils package; bind only checks that a view of
     * that class exists under the id.
     */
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

    /**
     * One of two Button fields with followButton; no click listener is set here, so wiring is left
     * to the caller.
     */
    public final Button shareButton;

    public final LinearLayout actionRow;

    public final TextView footnote;

    public final RecyclerView commentList;

    /**
     * A ConstraintLayout found as a child of the root, not the root itself, which is the
     * RelativeLayout held in rootView.
     */
    public final ConstraintLayout mainLayout;

    /**
     * Private, so bind is the only way to build a binding; it takes the views in the order bind
     * finds them and stores each without checks, relying on bind to pass only non-null views.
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

    @Override
    public RelativeLayout getRoot() {
        // Narrows ViewBinding's View return type to RelativeLayout, so callers get the root's
        // layout type without a cast.
        return rootView;
    }

    /**
     * rootView must be the RelativeLayout root and contain all 53 child views below. The ids run
     * in ascending order from R.id.detail_label to R.id.main_layout. When several views are missing, the one
     * with the smallest id is reported.
     */
    public static DetailBinding bind(View rootView) {
        // id always holds the last looked-up view so a missing one can be reported by name.
        int id;
        // Labeled block: each break jumps straight to the code after the block, skipping the
        // return, so the throw below runs only when a lookup returned null. The compiler accepts
        // id without an initial value because every path out of the block assigns it first.
        missingId: {
            id = R.id.detail_label;
            // findChildViewById searches the children of rootView, not rootView itself, and
            // returns null when no descendant has the id; a root that is not a ViewGroup therefore
            // fails here and is reported as missing R.id.detail_label.
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.card_view;
            // If the id occurs more than once, the first match wins, searching the root's children
            // in order and each child's subtree before the next child.
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // Lookups stay under this root, so the same id used in other layouts does not
            // interfere.
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.detail_container;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.avatar;
            // Declared as CircleImageView: a view with R.id.avatar of another class makes this
            // assignment throw ClassCastException, which bind does not catch, rather than
            // reporting a missing id.
            CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.detail_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.detail_subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.chip_list;
            RecyclerView chipList = ViewBindings.findChildViewById(rootView, id);
            if (chipList == null) {
                break missingId;
            }

            id = R.id.comment_input;
            // EditText extends TextView, so this type is narrower than the text fields above; a
            // plain TextView with this id fails the cast.
            EditText commentInput = ViewBindings.findChildViewById(rootView, id);
            if (commentInput == null) {
                break missingId;
            }

            id = R.id.button_row;
            LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRow == null) {
                break missingId;
            }

            id = R.id.thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.detail_date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.star_icon;
            ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
            if (starIcon == null) {
                break missingId;
            }

            id = R.id.detail_count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.detail_price_text;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.photo_list;
            RecyclerView photoList = ViewBindings.findChildViewById(rootView, id);
            if (photoList == null) {
                break missingId;
            }

            id = R.id.info_row;
            LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
            if (infoRow == null) {
                break missingId;
            }

            id = R.id.address_text;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = R.id.phone_text;
            TextView phoneText = ViewBindings.findChildViewById(rootView, id);
            if (phoneText == null) {
                break missingId;
            }

            id = R.id.detail_footer;
            LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.review_row;
            LinearLayout reviewRow = ViewBindings.findChildViewById(rootView, id);
            if (reviewRow == null) {
                break missingId;
            }

            id = R.id.rating_bar;
            // MaterialRatingBar must be the exact class or a subclass; a platform RatingBar with
            // this id fails the cast.
            MaterialRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = R.id.review_count;
            TextView reviewCount = ViewBindings.findChildViewById(rootView, id);
            if (reviewCount == null) {
                break missingId;
            }

            id = R.id.follow_button;
            Button followButton = ViewBindings.findChildViewById(rootView, id);
            if (followButton == null) {
                break missingId;
            }

            id = R.id.stats_row;
            LinearLayout statsRow = ViewBindings.findChildViewById(rootView, id);
            if (statsRow == null) {
                break missingId;
            }

            id = R.id.tag_row;
            LinearLayout tagRow = ViewBindings.findChildViewById(rootView, id);
            if (tagRow == null) {
                break missingId;
            }

            id = R.id.avatar_left;
            // avatarLeft, avatarMiddle and avatarRight use consecutive ids R.id.avatar_left to
            // R.id.avatar_right and are bound separately. One missing view stops the whole bind.
            AvatarView avatarLeft = ViewBindings.findChildViewById(rootView, id);
            if (avatarLeft == null) {
                break missingId;
            }

            id = R.id.avatar_middle;
            AvatarView avatarMiddle = ViewBindings.findChildViewById(rootView, id);
            if (avatarMiddle == null) {
                break missingId;
            }

            id = R.id.avatar_right;
            AvatarView avatarRight = ViewBindings.findChildViewById(rootView, id);
            if (avatarRight == null) {
                break missingId;
            }

            id = R.id.role_text;
            TextView roleText = ViewBindings.findChildViewById(rootView, id);
            if (roleText == null) {
                break missingId;
            }

            id = R.id.settings_row;
            LinearLayout settingsRow = ViewBindings.findChildViewById(rootView, id);
            if (settingsRow == null) {
                break missingId;
            }

            id = R.id.detail_email_text;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.toggle;
            SwitchButton toggle = ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }

            id = R.id.toggle_row;
            LinearLayout toggleRow = ViewBindings.findChildViewById(rootView, id);
            if (toggleRow == null) {
                break missingId;
            }

            id = R.id.arrow_icon;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.separator_top;
            // The six separators are checked one at a time like the rest; if separatorTop is
            // absent, the message names R.id.separator_top and none of the later separators are
            // looked up.
            View separatorTop = ViewBindings.findChildViewById(rootView, id);
            if (separatorTop == null) {
                break missingId;
            }

            id = R.id.body_text;
            TextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = R.id.detail_description;
            ReadMoreTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.separator_a;
            View separatorA = ViewBindings.findChildViewById(rootView, id);
            if (separatorA == null) {
                break missingId;
            }

            id = R.id.separator_b;
            View separatorB = ViewBindings.findChildViewById(rootView, id);
            if (separatorB == null) {
                break missingId;
            }

            id = R.id.separator_c;
            View separatorC = ViewBindings.findChildViewById(rootView, id);
            if (separatorC == null) {
                break missingId;
            }

            id = R.id.separator_d;
            View separatorD = ViewBindings.findChildViewById(rootView, id);
            if (separatorD == null) {
                break missingId;
            }

            id = R.id.separator_e;
            View separatorE = ViewBindings.findChildViewById(rootView, id);
            if (separatorE == null) {
                break missingId;
            }

            id = R.id.title_large;
            TextView titleLarge = ViewBindings.findChildViewById(rootView, id);
            if (titleLarge == null) {
                break missingId;
            }

            id = R.id.subtitle_large;
            TextView subtitleLarge = ViewBindings.findChildViewById(rootView, id);
            if (subtitleLarge == null) {
                break missingId;
            }

            id = R.id.detail_caption_text;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.gallery_list;
            RecyclerView galleryList = ViewBindings.findChildViewById(rootView, id);
            if (galleryList == null) {
                break missingId;
            }

            id = R.id.detail_share_button;
            Button shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.action_row;
            LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }

            id = R.id.footnote;
            TextView footnote = ViewBindings.findChildViewById(rootView, id);
            if (footnote == null) {
                break missingId;
            }

            id = R.id.comment_list;
            RecyclerView commentList = ViewBindings.findChildViewById(rootView, id);
            if (commentList == null) {
                break missingId;
            }

            id = R.id.main_layout;
            // mainLayout is the last lookup, so a layout missing only this view still runs 52
            // successful lookups before the exception.
            ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only here, after every lookup; a root of another
            // ViewGroup type holding all 53 children passes the lookups and then throws
            // ClassCastException.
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
        // getResourceName turns id into its full resource name for the message; e.g. a missing
        // R.id.review_count is reported after 23 lookups succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers are not forced to handle a layout that
        // lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
