/*
 * Binds and unbinds BaseSentActivity's ads container. The lookup is optional, so a layout without
 * layout_ads leaves adsLayout null instead of failing.
 */
package com.dalvifen.dictbox.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class BaseSentActivity_ViewBinding implements Unbinder {
  private BaseSentActivity target;

  public BaseSentActivity_ViewBinding(BaseSentActivity target, View source) {
    this.target = target;

    target.adsLayout = Utils.findOptionalViewAsType(source, R.id.layout_ads, "field 'adsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseSentActivity target = this.target;
    // A second unbind throws, since target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adsLayout = null;
  }
}
