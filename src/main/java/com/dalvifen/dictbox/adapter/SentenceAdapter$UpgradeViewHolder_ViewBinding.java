/*
 * Binds the single content layout of the upgrade row and clears it on unbind; UpgradeViewHolder
 * attaches its click listener to this layout right after ButterKnife.bind returns, so it must be
 * set by then.
 */
package com.dalvifen.dictbox.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class SentenceAdapter$UpgradeViewHolder_ViewBinding implements Unbinder {
  private SentenceAdapter.UpgradeViewHolder target;

  public SentenceAdapter$UpgradeViewHolder_ViewBinding(SentenceAdapter.UpgradeViewHolder target,
      View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'contentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SentenceAdapter.UpgradeViewHolder target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
  }
}
