package com.dalvifen.dictbox.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import m1.a_2;

import translate.offline.sentence.ar.R;

public class BaseSentActivity_ViewBinding implements Unbinder {
  private BaseSentActivity target;

  public BaseSentActivity_ViewBinding(BaseSentActivity target, View source) {
    this.target = target;

    // Looks up layout_ads in the inflated view. Subclass bindings run this first through super.
    target.adsLayout = a_2.b(source, R.id.layout_ads, "field 'adsLayout'", LinearLayout.class);
  }
}
