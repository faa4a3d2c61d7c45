/*
 * Looks up twelve views of an online translation row by id, stores them in the holder's fields,
 * and drops them again in unbind. The constructor runs from ButterKnife.bind inside the holder's
 * constructor, so the fields are set before the holder uses them. The translation content and the
 * upgrade prompt are bound together, so the row layout must contain all twelve ids even though
 * bindOnline shows at most one of the two parts at a time.
 */
package com.dalvifen.dictbox.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class SentenceAdapter$OnlineViewHolder_ViewBinding implements Unbinder {
  private SentenceAdapter.OnlineViewHolder target;

  public SentenceAdapter$OnlineViewHolder_ViewBinding(SentenceAdapter.OnlineViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the id is missing from
    // the layout or the view has another class.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'contentLayout'", LinearLayout.class);
    target.fromTextView = Utils.findRequiredViewAsType(source, R.id.textview_from, "field 'fromTextView'", TextView.class);
    target.fromSpeakButton = Utils.findRequiredViewAsType(source, R.id.btn_speak_from, "field 'fromSpeakButton'", ImageButton.class);
    target.fromLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_from, "field 'fromLoadingIndicator'", ProgressBar.class);
    target.toTextView = Utils.findRequiredViewAsType(source, R.id.textview_to, "field 'toTextView'", TextView.class);
    target.toSpeakButton = Utils.findRequiredViewAsType(source, R.id.btn_speak_to, "field 'toSpeakButton'", ImageButton.class);
    target.toLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_to, "field 'toLoadingIndicator'", ProgressBar.class);
    target.infoButton = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'infoButton'", Button.class);
    target.starButton = Utils.findRequiredViewAsType(source, R.id.btn_star, "field 'starButton'", ImageButton.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'shareButton'", ImageButton.class);
      target.upgradeLayout = Utils.findRequiredViewAsType(source, R.id.layout_upgrade, "field 'upgradeLayout'", LinearLayout.class);
      target.infoTextView = Utils.findRequiredViewAsType(source, R.id.textview_info, "field 'infoTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SentenceAdapter.OnlineViewHolder target = this.target;
    // Clearing target first makes any second call throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder no longer keeps any of these views reachable through its fields.
    target.contentLayout = null;
    target.fromTextView = null;
    target.fromSpeakButton = null;
    target.fromLoadingIndicator = null;
    target.toTextView = null;
    target.toSpeakButton = null;
    target.toLoadingIndicator = null;
    target.infoButton = null;
    target.starButton = null;
    target.shareButton = null;
      target.upgradeLayout = null;
      target.infoTextView = null;
  }
}
