/*
 * Fills the four view fields of a meaning row holder from its inflated layout, and clears them
 * again in unbind. ButterKnife.bind finds this class by the holder's binary class name with
 * _ViewBinding appended, so the two names must stay in step.
 */
package com.dalvifen.dictbox.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class SentenceAdapter$MeaningViewHolder_ViewBinding implements Unbinder {
  private SentenceAdapter.MeaningViewHolder target;

  public SentenceAdapter$MeaningViewHolder_ViewBinding(SentenceAdapter.MeaningViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // absent or the view has another class.
    target.meaningLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'meaningLayout'", RelativeLayout.class);
    target.meaningTextView = Utils.findRequiredViewAsType(source, R.id.textview_meaning, "field 'meaningTextView'", TextView.class);
    target.speakButton = Utils.findRequiredViewAsType(source, R.id.btn_speak_meaning, "field 'speakButton'", ImageButton.class);
      target.moreDictionaryButton = Utils.findRequiredViewAsType(source, R.id.btn_more_dictionary, "field 'moreDictionaryButton'", Button.class);
  }

  @Override
  public void unbind() {
    SentenceAdapter.MeaningViewHolder target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meaningLayout = null;
    target.meaningTextView = null;
    target.speakButton = null;
    target.moreDictionaryButton = null;
  }
}
