/*
 * Bottom sheet that shows a text string in a MediumTextView. setContent can run before or after
 * the view exists, since the text is stored and applied again when the view is created.
 */
package com.selbenix.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selbenix.app.R;
import com.selbenix.app.view.view.mediumtextview.MediumTextView;

public class ContentHtmlDialog extends BottomSheetDialogFragment {
  private String content;
  MediumTextView textView;

  public void setContent(String content) {
    this.content = content;
    if (textView != null)textView.setText(content);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_content_html, container);
    textView = view.findViewById(R.id.medium_text_view);
    // Applies text given before creation; null content is passed as is.
    textView.setText(content);
    return view;
  }
}
