/*
 * Inflates or wraps the preview_view layout, whose root is itself a PreviewView, and exposes it as
 * both the root and the previewView field. Both inflate overloads end in bind, which casts the
 * root.
 */
package cz.fensarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import cz.fensarix.app.R;

public final class PreviewViewBinding implements ViewBinding {
  @NonNull
  private final PreviewView rootView;

  @NonNull
  public final PreviewView previewView;

  private PreviewViewBinding(@NonNull PreviewView rootView, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public PreviewView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout params; attaching happens below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.preview_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the preview itself, so both fields hold the same view; any other root type
    // throws ClassCastException here.
    PreviewView previewView = (PreviewView) rootView;

    return new PreviewViewBinding((PreviewView) rootView, previewView);
  }
}
