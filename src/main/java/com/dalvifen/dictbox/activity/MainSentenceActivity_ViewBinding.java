/*
 * Generated ButterKnife binding: the constructor first lets BaseSentActivity_ViewBinding bind the
 * base fields, then looks up this activity's five views. findRequiredViewAsType throws when an id
 * is missing from the layout or has another view type.
 */
package com.dalvifen.dictbox.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalvifen.dictbox.view.CustomViewPager;

import translate.offline.sentence.ar.R;

public class MainSentenceActivity_ViewBinding extends BaseSentActivity_ViewBinding {
  private MainSentenceActivity target;

  public MainSentenceActivity_ViewBinding(MainSentenceActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.layout_action, "field 'actionLayout'", LinearLayout.class);
    target.starButton = Utils.findRequiredViewAsType(source, R.id.btn_star, "field 'starButton'", ImageButton.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'deleteButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MainSentenceActivity target = this.target;
    // unbind may run only once, because target is nulled and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.actionLayout = null;
    target.starButton = null;
    target.deleteButton = null;

    // This class's fields are cleared before the base binding clears its own.
    super.unbind();
  }
}
