/*
 * Wraps the new_group layout, holding its RelativeLayout root and ten child views. These are two
 * RecyclerViews, an EditText, two FloatingActionButtons from the app's own component package, an
 * ImageView and four views typed only as View. inflate builds the view tree and hands it to bind.
 * bind looks up each id in a fixed order and either returns a fully filled instance or throws,
 * naming the first missing id. The fields are public and final, so callers read the views straight
 * off the instance once bind returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

/**
 * Holds typed references to the views of the new_group layout.
 */
public final class NewGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EditText title;

  @NonNull
  public final FloatingActionButton createButton;

  /**
   * Typed as plain View, so callers get only View methods here and must cast for anything more
   * specific.
   */
  @NonNull
  public final View selectedContainer;

  @NonNull
  public final RecyclerView selectedList;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final View header;

  @NonNull
  public final View card;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View newGroup;

  private NewGroupBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView list,
      @NonNull EditText title, @NonNull FloatingActionButton createButton,
      @NonNull View selectedContainer, @NonNull RecyclerView selectedList,
      @NonNull FloatingActionButton fab, @NonNull View header, @NonNull View card,
      @NonNull ImageView icon, @NonNull View newGroup) {
    this.rootView = rootView;
    this.list = list;
    this.title = title;
    this.createButton = createButton;
    this.selectedContainer = selectedContainer;
    this.selectedList = selectedList;
    this.fab = fab;
    this.header = header;
    this.card = card;
    this.icon = icon;
    this.newGroup = newGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's layout_ attributes are not applied at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while a non-null parent still supplies layout
    // parameters; attachToParent set to true requires parent to be non-null for the addView below.
    View root = inflater.inflate(R.layout.new_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewGroupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the view that was missing. Lookups run in field order, so only the first absent id
    // is reported and later ones are not checked.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.title;
      EditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.create_button;
      // The generic result is cast to the declared type on assignment, so a view with this id but
      // of another class throws ClassCastException rather than yielding null.
      FloatingActionButton createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.selected_container;
      View selectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectedContainer == null) {
        break missingId;
      }

      id = R.id.selected_list;
      RecyclerView selectedList = ViewBindings.findChildViewById(rootView, id);
      if (selectedList == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.new_group;
      View newGroup = ViewBindings.findChildViewById(rootView, id);
      if (newGroup == null) {
        break missingId;
      }

      return new NewGroupBinding((RelativeLayout) rootView, list, title, createButton,
          selectedContainer, selectedList, fab, header, card, icon, newGroup);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
