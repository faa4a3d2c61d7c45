/*
 * Fills the fragment's two view fields by resource id from the inflated layout and sets them back
 * to null on unbind.
 */
package com.dalvifen.dictbox.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class StarredSentenceFragment_ViewBinding implements Unbinder {
  private StarredSentenceFragment target;

  public StarredSentenceFragment_ViewBinding(StarredSentenceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StarredSentenceFragment target = this.target;
    // unbind works once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyLayout = null;
  }
}
