/*
 * Wraps the view_progress_snackbar layout, whose root is a LinearLayoutCompat, exposing only that
 * root because no child views are bound. Both inflate overloads end in bind.
 */
package cz.fensarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import cz.fensarix.app.R;

public final class ViewProgressSnackbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private ViewProgressSnackbarBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgressSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent supply layout params; with attachToParent true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.view_progress_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressSnackbarBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, hence the explicit check; a root of another type
    // fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewProgressSnackbarBinding((LinearLayoutCompat) rootView);
  }
}
