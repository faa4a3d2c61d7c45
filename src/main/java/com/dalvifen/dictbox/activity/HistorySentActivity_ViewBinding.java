/*
 * Extends the base binding to wire HistorySentActivity's toolbar, list and empty layout, and reads
 * the two dialog strings from the view's resources. unbind clears this class's fields and then
 * lets the base binding clear adsLayout.
 */
package com.dalvifen.dictbox.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class HistorySentActivity_ViewBinding extends BaseSentActivity_ViewBinding {
  private HistorySentActivity target;

  public HistorySentActivity_ViewBinding(HistorySentActivity target, View source) {
    super(target, source);
    this.target = target;

    // These lookups are required: if the layout lacks any of these ids, construction throws
    // instead of leaving the field null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", LinearLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.confirmDeleteTitle = res.getString(R.string.confirm_delete_title);
    target.confirmDeleteMsg = res.getString(R.string.confirm_delete_msg);
  }

  @Override
  public void unbind() {
    HistorySentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.emptyLayout = null;

    // Runs last so the base binding also drops adsLayout.
    super.unbind();
  }
}
