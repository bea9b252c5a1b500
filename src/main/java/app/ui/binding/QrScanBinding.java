/*
 * Binds the qr_scan layout, resolving eight children under their own ids: three
 * DecoratedBarcodeView references, three ProgressWheel references and two plain Views. inflate
 * creates the tree and passes its root to bind. bind looks the ids up in order and either builds
 * the binding in one constructor call or throws a NullPointerException naming the first id it
 * could not find. The root must be a RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the qr_scan layout.
 */
public final class QrScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * scanner, scannerView and barcodeView share a type but come from the ids scanner, scanner_view
   * and barcode_view, so they are three separate views in the tree.
   */
  @NonNull
  public final DecoratedBarcodeView scanner;

  @NonNull
  public final View loadingContainer;

  @NonNull
  public final View loadingText;

  @NonNull
  public final ProgressWheel progressView;

  /**
   * Despite the name, this field is a ProgressWheel bound from progress_bar.
   */
  @NonNull
  public final ProgressWheel progressBar;

  @NonNull
  public final DecoratedBarcodeView scannerView;

  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final ProgressWheel progressWheel;

  /**
   * Three DecoratedBarcodeView and three ProgressWheel parameters sit among the arguments, and
   * only their position tells them apart, so bind must keep this order.
   */
  private QrScanBinding(@NonNull RelativeLayout rootView, @NonNull DecoratedBarcodeView scanner,
      @NonNull View loadingContainer, @NonNull View loadingText,
      @NonNull ProgressWheel progressView, @NonNull ProgressWheel progressBar,
      @NonNull DecoratedBarcodeView scannerView, @NonNull DecoratedBarcodeView barcodeView,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.scanner = scanner;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
    this.progressView = progressView;
    this.progressBar = progressBar;
    this.scannerView = scannerView;
    this.barcodeView = barcodeView;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrScanBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break exits with id set to the failing lookup. For example, a layout missing only
    // progress_wheel passes the first seven lookups and reports progress_wheel.
    missingId: {
      id = R.id.scanner;
      // The generic lookup is cast to DecoratedBarcodeView on assignment, so a view under scanner
      // of another class fails with ClassCastException here.
      DecoratedBarcodeView scanner = ViewBindings.findChildViewById(rootView, id);
      if (scanner == null) {
        break missingId;
      }

      id = R.id.loading_container;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_text;
      View loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressWheel progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      DecoratedBarcodeView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.barcode_view;
      DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      return new QrScanBinding((RelativeLayout) rootView, scanner, loadingContainer, loadingText,
          progressView, progressBar, scannerView, barcodeView, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
