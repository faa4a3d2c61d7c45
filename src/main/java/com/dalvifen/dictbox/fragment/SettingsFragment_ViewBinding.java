/*
 * Binds SettingsFragment's view and string fields from its inflated layout, and later releases the
 * views. The constructor looks up each required view by id and fails with an exception if one is
 * missing or of the wrong class. It then reads four strings from the source view's resources.
 * unbind can succeed once: it nulls the view fields and leaves the strings set.
 */
package com.dalvifen.dictbox.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

/**
 * Holds the fragment until unbind. A null value afterwards marks the binding as cleared.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each quoted description only labels the error ButterKnife raises when that id is missing or
    // has the wrong class.
    target.premiumLayout = Utils.findRequiredViewAsType(source, R.id.layout_premium, "field 'premiumLayout'", LinearLayout.class);
    target.upgradeLayout = Utils.findRequiredViewAsType(source, R.id.layout_upgrade, "field 'upgradeLayout'", RelativeLayout.class);
    target.restoreLayout = Utils.findRequiredViewAsType(source, R.id.layout_restore, "field 'restoreLayout'", RelativeLayout.class);
    target.supportLayout = Utils.findRequiredViewAsType(source, R.id.layout_support, "field 'supportLayout'", RelativeLayout.class);
    target.shareAppLayout = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'shareAppLayout'", RelativeLayout.class);
    target.rateAppLayout = Utils.findRequiredViewAsType(source, R.id.layout_rate, "field 'rateAppLayout'", RelativeLayout.class);
    target.photoTranslatorLayout = Utils.findRequiredViewAsType(source, R.id.layout_photo_translator, "field 'photoTranslatorLayout'", RelativeLayout.class);
    target.textScannerLayout = Utils.findRequiredViewAsType(source, R.id.layout_text_scanner, "field 'textScannerLayout'", RelativeLayout.class);
    target.universalDictLayout = Utils.findRequiredViewAsType(source, R.id.layout_universal_dictionary, "field 'universalDictLayout'", RelativeLayout.class);
    target.flagImageView = Utils.findRequiredViewAsType(source, R.id.imageview_flag, "field 'flagImageView'", ImageView.class);
    target.languageTextView = Utils.findRequiredViewAsType(source, R.id.textview_language, "field 'languageTextView'", TextView.class);
    target.statusButton = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'statusButton'", ImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);

    // The strings are read once, from the source view's context. A later configuration change does
    // not update them unless the binding is created again.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.downloadMsg = res.getString(R.string.download_msg);
    target.downloadTranslateOffline = res.getString(R.string.download_translate_offline);
    target.upgradeOfflineMsg = res.getString(R.string.upgrade_offline_msg);
    target.deleteFileMsg = res.getString(R.string.delete_offline_file_msg);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call throws because the first call already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the thirteen view fields are reset; the four strings keep their values.
    target.premiumLayout = null;
    target.upgradeLayout = null;
    target.restoreLayout = null;
    target.supportLayout = null;
    target.shareAppLayout = null;
    target.rateAppLayout = null;
    target.photoTranslatorLayout = null;
    target.textScannerLayout = null;
    target.universalDictLayout = null;
    target.flagImageView = null;
    target.languageTextView = null;
    target.statusButton = null;
    target.progressBar = null;
  }
}
