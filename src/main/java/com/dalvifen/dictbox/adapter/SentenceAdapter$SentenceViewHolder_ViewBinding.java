/*
 * Binds the 56 views of a sentence row into the holder's fields and nulls them all in unbind. A
 * row holds one source line with its speak layout, button, spinner, copy and share buttons, then
 * eight numbered translation slots with the same set of views, plus a check button and an overlay.
 * The holder's constructor calls ButterKnife.bind, which builds this object, and only afterwards
 * copies the numbered fields into per-slot arrays, so every field must already be set here. Butter
 * Knife finds this class by the holder's binary name plus _ViewBinding.
 */
package com.dalvifen.dictbox.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class SentenceAdapter$SentenceViewHolder_ViewBinding implements Unbinder {
  private SentenceAdapter.SentenceViewHolder target;

  /**
   * source is the row's inflated root, and every lookup below searches within it.
   */
  public SentenceAdapter$SentenceViewHolder_ViewBinding(SentenceAdapter.SentenceViewHolder target,
      View source) {
    // The holder is kept so that unbind can clear the same fields later.
    this.target = target;

    // Any missing id or wrong view class here throws IllegalStateException with the quoted field
    // name, so the sentence layout must define all 56 ids, including all eight slots even when a
    // sentence has fewer translations.
    target.fromTextView = Utils.findRequiredViewAsType(source, R.id.textview_from, "field 'fromTextView'", TextView.class);
    // The source speak layout is bound on its own, apart from its button, because
    // refreshCheckState shifts this layout's margin and not the button's.
    target.speakFromLayout = Utils.findRequiredViewAsType(source, R.id.layout_speak_from, "field 'speakFromLayout'", RelativeLayout.class);
    target.speakFromButton = Utils.findRequiredViewAsType(source, R.id.btn_speak_from, "field 'speakFromButton'", ImageButton.class);
    target.fromLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_from, "field 'fromLoadingIndicator'", ProgressBar.class);
    target.copyFromButton = Utils.findRequiredViewAsType(source, R.id.btn_copy_from, "field 'copyFromButton'", ImageButton.class);
    target.shareFromButton = Utils.findRequiredViewAsType(source, R.id.btn_share_from, "field 'shareFromButton'", ImageButton.class);
    // The eight translation text views; numbers 1 to 8 become array indexes 0 to 7 in the holder,
    // e.g. to3TextView ends up in toTextViews[2].
    target.to1TextView = Utils.findRequiredViewAsType(source, R.id.textview_to_1, "field 'to1TextView'", TextView.class);
    target.to2TextView = Utils.findRequiredViewAsType(source, R.id.textview_to_2, "field 'to2TextView'", TextView.class);
    target.to3TextView = Utils.findRequiredViewAsType(source, R.id.textview_to_3, "field 'to3TextView'", TextView.class);
    target.to4TextView = Utils.findRequiredViewAsType(source, R.id.textview_to_4, "field 'to4TextView'", TextView.class);
    target.to5TextView = Utils.findRequiredViewAsType(source, R.id.textview_to_5, "field 'to5TextView'", TextView.class);
    target.to6TextView = Utils.findRequiredViewAsType(source, R.id.textview_to_6, "field 'to6TextView'", TextView.class);
    target.to7TextView = Utils.findRequiredViewAsType(source, R.id.textview_to_7, "field 'to7TextView'", TextView.class);
    target.to8TextView = Utils.findRequiredViewAsType(source, R.id.textview_to_8, "field 'to8TextView'", TextView.class);
    // Speak buttons per slot; bindTranslations swaps a slot's button for its spinner while that
    // slot is being spoken.
    target.speakTo1Button = Utils.findRequiredViewAsType(source, R.id.btn_speak_to_1, "field 'speakTo1Button'", ImageButton.class);
    target.speakTo2Button = Utils.findRequiredViewAsType(source, R.id.btn_speak_to_2, "field 'speakTo2Button'", ImageButton.class);
    target.speakTo3Button = Utils.findRequiredViewAsType(source, R.id.btn_speak_to_3, "field 'speakTo3Button'", ImageButton.class);
    target.speakTo4Button = Utils.findRequiredViewAsType(source, R.id.btn_speak_to_4, "field 'speakTo4Button'", ImageButton.class);
    target.speakTo5Button = Utils.findRequiredViewAsType(source, R.id.btn_speak_to_5, "field 'speakTo5Button'", ImageButton.class);
    target.speakTo6Button = Utils.findRequiredViewAsType(source, R.id.btn_speak_to_6, "field 'speakTo6Button'", ImageButton.class);
    target.speakTo7Button = Utils.findRequiredViewAsType(source, R.id.btn_speak_to_7, "field 'speakTo7Button'", ImageButton.class);
    target.speakTo8Button = Utils.findRequiredViewAsType(source, R.id.btn_speak_to_8, "field 'speakTo8Button'", ImageButton.class);
    // Copy buttons per slot, which refreshCheckState shows only for a checked row.
    target.copyTo1Button = Utils.findRequiredViewAsType(source, R.id.btn_copy_to_1, "field 'copyTo1Button'", ImageButton.class);
    target.copyTo2Button = Utils.findRequiredViewAsType(source, R.id.btn_copy_to_2, "field 'copyTo2Button'", ImageButton.class);
    target.copyTo3Button = Utils.findRequiredViewAsType(source, R.id.btn_copy_to_3, "field 'copyTo3Button'", ImageButton.class);
    target.copyTo4Button = Utils.findRequiredViewAsType(source, R.id.btn_copy_to_4, "field 'copyTo4Button'", ImageButton.class);
    target.copyTo5Button = Utils.findRequiredViewAsType(source, R.id.btn_copy_to_5, "field 'copyTo5Button'", ImageButton.class);
    target.copyTo6Button = Utils.findRequiredViewAsType(source, R.id.btn_copy_to_6, "field 'copyTo6Button'", ImageButton.class);
    target.copyTo7Button = Utils.findRequiredViewAsType(source, R.id.btn_copy_to_7, "field 'copyTo7Button'", ImageButton.class);
    target.copyTo8Button = Utils.findRequiredViewAsType(source, R.id.btn_copy_to_8, "field 'copyTo8Button'", ImageButton.class);
    // Share buttons per slot, shown and hidden together with the copy buttons above.
    target.shareTo1Button = Utils.findRequiredViewAsType(source, R.id.btn_share_to_1, "field 'shareTo1Button'", ImageButton.class);
    target.shareTo2Button = Utils.findRequiredViewAsType(source, R.id.btn_share_to_2, "field 'shareTo2Button'", ImageButton.class);
    target.shareTo3Button = Utils.findRequiredViewAsType(source, R.id.btn_share_to_3, "field 'shareTo3Button'", ImageButton.class);
    target.shareTo4Button = Utils.findRequiredViewAsType(source, R.id.btn_share_to_4, "field 'shareTo4Button'", ImageButton.class);
    target.shareTo5Button = Utils.findRequiredViewAsType(source, R.id.btn_share_to_5, "field 'shareTo5Button'", ImageButton.class);
    target.shareTo6Button = Utils.findRequiredViewAsType(source, R.id.btn_share_to_6, "field 'shareTo6Button'", ImageButton.class);
    target.shareTo7Button = Utils.findRequiredViewAsType(source, R.id.btn_share_to_7, "field 'shareTo7Button'", ImageButton.class);
    target.shareTo8Button = Utils.findRequiredViewAsType(source, R.id.btn_share_to_8, "field 'shareTo8Button'", ImageButton.class);
    // Spinners per slot; the one for slot n is visible while this row is the speaking row and
    // speakingSide equals n.
    target.to1LoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to_1, "field 'to1LoadingIndicator'", ProgressBar.class);
    target.to2LoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to_2, "field 'to2LoadingIndicator'", ProgressBar.class);
    target.to3LoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to_3, "field 'to3LoadingIndicator'", ProgressBar.class);
    target.to4LoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to_4, "field 'to4LoadingIndicator'", ProgressBar.class);
    target.to5LoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to_5, "field 'to5LoadingIndicator'", ProgressBar.class);
    target.to6LoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to_6, "field 'to6LoadingIndicator'", ProgressBar.class);
    target.to7LoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to_7, "field 'to7LoadingIndicator'", ProgressBar.class);
    target.to8LoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to_8, "field 'to8LoadingIndicator'", ProgressBar.class);
    // Speak layouts per slot, whose left margin refreshCheckState sets to minus the translation
    // text margin.
    target.speakTo1Layout = Utils.findRequiredViewAsType(source, R.id.layout_speak_to_1, "field 'speakTo1Layout'", RelativeLayout.class);
    target.speakTo2Layout = Utils.findRequiredViewAsType(source, R.id.layout_speak_to_2, "field 'speakTo2Layout'", RelativeLayout.class);
    target.speakTo3Layout = Utils.findRequiredViewAsType(source, R.id.layout_speak_to_3, "field 'speakTo3Layout'", RelativeLayout.class);
    target.speakTo4Layout = Utils.findRequiredViewAsType(source, R.id.layout_speak_to_4, "field 'speakTo4Layout'", RelativeLayout.class);
    target.speakTo5Layout = Utils.findRequiredViewAsType(source, R.id.layout_speak_to_5, "field 'speakTo5Layout'", RelativeLayout.class);
    target.speakTo6Layout = Utils.findRequiredViewAsType(source, R.id.layout_speak_to_6, "field 'speakTo6Layout'", RelativeLayout.class);
    target.speakTo7Layout = Utils.findRequiredViewAsType(source, R.id.layout_speak_to_7, "field 'speakTo7Layout'", RelativeLayout.class);
    target.speakTo8Layout = Utils.findRequiredViewAsType(source, R.id.layout_speak_to_8, "field 'speakTo8Layout'", RelativeLayout.class);
    // The check button flips this sentence's entry in the adapter's checkedStates.
    target.checkButton = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'checkButton'", ImageButton.class);
    // The overlay is used only through View methods, so it is looked up as a plain View with no
    // type check; refreshCheckState shows it over a checked row.
    target.overlayView = Utils.findRequiredView(source, R.id.view_overlay, "field 'overlayView'");
  }

  @Override
  public void unbind() {
    SentenceAdapter.SentenceViewHolder target = this.target;
    // Throws on a second unbind because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding holds no holder afterwards.
    this.target = null;

    // Every field set in the constructor is nulled here in the same order; a field added there
    // must also be cleared here.
    target.fromTextView = null;
    target.speakFromLayout = null;
    target.speakFromButton = null;
    target.fromLoadingIndicator = null;
    target.copyFromButton = null;
    target.shareFromButton = null;
    // The per-slot fields are cleared in the same groups they were bound in: text views, speak,
    // copy and share buttons, spinners, then speak layouts.
    target.to1TextView = null;
    target.to2TextView = null;
    target.to3TextView = null;
    target.to4TextView = null;
    target.to5TextView = null;
    target.to6TextView = null;
    target.to7TextView = null;
    target.to8TextView = null;
    target.speakTo1Button = null;
    target.speakTo2Button = null;
    target.speakTo3Button = null;
    target.speakTo4Button = null;
    target.speakTo5Button = null;
    target.speakTo6Button = null;
    target.speakTo7Button = null;
    target.speakTo8Button = null;
    target.copyTo1Button = null;
    target.copyTo2Button = null;
    target.copyTo3Button = null;
    target.copyTo4Button = null;
    target.copyTo5Button = null;
    target.copyTo6Button = null;
    target.copyTo7Button = null;
    target.copyTo8Button = null;
    target.shareTo1Button = null;
    target.shareTo2Button = null;
    target.shareTo3Button = null;
    target.shareTo4Button = null;
    target.shareTo5Button = null;
    target.shareTo6Button = null;
    target.shareTo7Button = null;
    target.shareTo8Button = null;
    target.to1LoadingIndicator = null;
    target.to2LoadingIndicator = null;
    target.to3LoadingIndicator = null;
    target.to4LoadingIndicator = null;
    target.to5LoadingIndicator = null;
    target.to6LoadingIndicator = null;
    target.to7LoadingIndicator = null;
    target.to8LoadingIndicator = null;
    target.speakTo1Layout = null;
    target.speakTo2Layout = null;
    target.speakTo3Layout = null;
    target.speakTo4Layout = null;
    target.speakTo5Layout = null;
    target.speakTo6Layout = null;
    target.speakTo7Layout = null;
    target.speakTo8Layout = null;
    // The check button and overlay are cleared last, matching the order they were bound.
    target.checkButton = null;
    target.overlayView = null;
  }
}
