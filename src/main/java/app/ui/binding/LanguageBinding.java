/*
 * Turns the language layout into a typed handle: inflate builds the view tree from
 * R.layout.language and hands its root to bind, which looks up five required children by id and,
 * only if every one is found, returns an instance whose public final fields point at them. Both
 * inflate overloads end in bind, so any instance has passed the same checks. Nothing is cached;
 * each call wraps whatever view tree it receives.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the language layout.
 */
public final class LanguageBinding implements ViewBinding {
  /**
   * Root of the tree; private, and handed out only through getRoot with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final View languageSelectionMain;

  @NonNull
  public final View container;

  @NonNull
  public final TextView chooseLanguage;

  private LanguageBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView languageList,
      @NonNull TextView applyButton, @NonNull View languageSelectionMain, @NonNull View container,
      @NonNull TextView chooseLanguage) {
    this.rootView = rootView;
    this.languageList = languageList;
    this.applyButton = applyButton;
    this.languageSelectionMain = languageSelectionMain;
    this.container = container;
    this.chooseLanguage = chooseLanguage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout parameters, but attachToRoot
    // stays false so the returned view is the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.language, parent, false);
    // attachToParent true needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.language_list;
      RecyclerView languageList = ViewBindings.findChildViewById(rootView, id);
      if (languageList == null) {
        break missingId;
      }

      id = R.id.apply_button;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.language_selection_main;
      View languageSelectionMain = ViewBindings.findChildViewById(rootView, id);
      if (languageSelectionMain == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.choose_language;
      TextView chooseLanguage = ViewBindings.findChildViewById(rootView, id);
      if (chooseLanguage == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast requires the layout root to be a
      // RelativeLayout, or a ClassCastException is thrown.
      return new LanguageBinding((RelativeLayout) rootView, languageList, applyButton,
          languageSelectionMain, container, chooseLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
