/*
 * Binds a fragment's views and two string resources for Butter Knife. The constructor looks up
 * each required view in source by id and casts it to the declared type. It then writes the view
 * into the matching field of the target fragment and reads two strings from the app's resources.
 * unbind() nulls every view field and drops its reference to the target. A second call to unbind()
 * throws.
 */
package com.dalvifen.dictbox.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dalvifen.dictbox.view.ActionEditText;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(). A null value marks the bindings as already
   * released.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is not found in
    // source or the view has another type, so every one of these views must exist in the inflated
    // layout.
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'inputLayout'", RelativeLayout.class);
    target.viewEditText = Utils.findRequiredViewAsType(source, R.id.edittext_view, "field 'viewEditText'", ActionEditText.class);
    target.inputEditText = Utils.findRequiredViewAsType(source, R.id.edittext_input, "field 'inputEditText'", ActionEditText.class);
    target.clearTextButton = Utils.findRequiredViewAsType(source, R.id.btn_clear_text, "field 'clearTextButton'", ImageButton.class);
    target.googleVoiceButton = Utils.findRequiredViewAsType(source, R.id.btn_google_voice, "field 'googleVoiceButton'", ImageButton.class);
    target.historyButton = Utils.findRequiredViewAsType(source, R.id.btn_history, "field 'historyButton'", ImageButton.class);
    target.guideTextView = Utils.findRequiredViewAsType(source, R.id.textview_guide, "field 'guideTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", SmoothProgressBar.class);

    // The two strings are read once at bind time. unbind() leaves them in place because they hold
    // no reference to the view tree.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.toAppLangCode = res.getString(R.string.app_lang);
    target.toLanguageName = res.getString(R.string.language_name);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so any call to unbind() that
    // follows sees null and throws instead of clearing the fields twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputLayout = null;
    target.viewEditText = null;
    target.inputEditText = null;
    target.clearTextButton = null;
    target.googleVoiceButton = null;
    target.historyButton = null;
    target.guideTextView = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}
