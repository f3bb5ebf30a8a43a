/*
 * Inflates or wraps a folder_cover_emoji_item view and finds its text icon and tips image once, so
 * callers reach them through fields instead of repeated lookups.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.launcher3.R;

/** View binding for the folder_cover_emoji_item layout: the emoji cover and its tips mark. */
public final class FolderCoverEmojiItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView icon;

  @NonNull
  public final ImageView emojiTips;

  private FolderCoverEmojiItemBinding(@NonNull View rootView, @NonNull TextView icon,
      @NonNull ImageView emojiTips) {
    this.rootView = rootView;
    this.icon = icon;
    this.emojiTips = emojiTips;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderCoverEmojiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but never attached by the inflater; when
    // attachToParent is true the root is added below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.folder_cover_emoji_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderCoverEmojiItemBinding bind(@NonNull View rootView) {
    // Looks both children up by ID under rootView, so bind also works on a view inflated
    // elsewhere.
    return new FolderCoverEmojiItemBinding(rootView, rootView.findViewById(R.id.icon),
        rootView.findViewById(R.id.emoji_tips));
  }
}
