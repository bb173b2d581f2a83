/*
 * Holds typed references to the views of an already inflated list popup layout. bind looks up
 * llContent, recyclerView and viewDark by id under the given root, and keeps the root itself,
 * which getRoot returns unchanged.
 */
package com.welvetix.aipfuj.hzun.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.welvetix.aipfuj.hzun.R;

/** View binding of layout_list_popup_window. */
public final class LayoutListPopupWindowBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llContent;

  public final RecyclerView recyclerView;

  public final View viewDark;

  private LayoutListPopupWindowBinding(LinearLayout rootView, LinearLayout llContent,
      RecyclerView recyclerView, View viewDark) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.recyclerView = recyclerView;
    this.viewDark = viewDark;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root passed in must be a LinearLayout, or the cast throws ClassCastException; nothing is
   * inflated here.
   */
  public static LayoutListPopupWindowBinding bind(View rootView) {
    return new LayoutListPopupWindowBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.llContent), rootView.findViewById(R.id.recyclerView),
        rootView.findViewById(R.id.viewDark));
  }
}
