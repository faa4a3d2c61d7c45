/*
 * Settings screen showing the app's language with a status button for its offline data, premium
 * upgrade and restore entries, support, share and rate links, and launchers for three companion
 * apps. onCreateView inflates the layout and binds the views. onViewCreated then hides the premium
 * block for premium users, fills the language row and attaches this fragment as the click
 * listener, whose onClick dispatches by view id. The status button's icon and visibility come from
 * DictionarySync's downloaded and downloading sets and AdsPolicy's premium flag. They are
 * recomputed whenever EventBus delivers a REMOVE_ADS or OFFLINE_MODE message; the fragment stays
 * registered from onStart to onDestroy.
 */
package com.dalvifen.dictbox.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import app.dictionary.DisplayUtils;

import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.model.MessageEvent;
import com.dalvifen.dictbox.newiap.UpgradedToPremiumActivity;

import app.core.DialogHelper;
import app.core.AdsPolicy;
import app.core.DictionarySync;

import links.AppLinks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import translate.offline.sentence.ar.R;

/**
 * Implements View.OnClickListener so one onClick can serve every clickable row and the status
 * button.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

  /**
   * Filled by SettingsFragment_ViewBinding, which writes these fields directly, so they must stay
   * non-private. They stay null until onCreateView binds them.
   */
  @BindView(R.id.layout_premium)
  LinearLayout premiumLayout;
  @BindView(R.id.layout_upgrade)
  RelativeLayout upgradeLayout;
  @BindView(R.id.layout_restore)
  RelativeLayout restoreLayout;
  @BindView(R.id.layout_support)
  RelativeLayout supportLayout;
  @BindView(R.id.layout_share)
  RelativeLayout shareAppLayout;
  @BindView(R.id.layout_rate)
  RelativeLayout rateAppLayout;
  @BindView(R.id.layout_photo_translator)
  RelativeLayout photoTranslatorLayout;
  @BindView(R.id.layout_universal_dictionary)
  RelativeLayout universalDictLayout;

  @BindView(R.id.imageview_flag)
  ImageView flagImageView;
  @BindView(R.id.textview_language)
  TextView languageTextView;
  @BindView(R.id.btn_status)
  ImageButton statusButton;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;

  /**
   * Dialog texts read once at bind time from the resources of the inflated layout's context.
   */
  @BindString(R.string.download_msg)
  String downloadMsg;
  @BindString(R.string.download_translate_offline)
  String downloadTranslateOffline;
  @BindString(R.string.upgrade_offline_msg)
  String upgradeOfflineMsg;
  @BindString(R.string.delete_offline_file_msg)
  String deleteFileMsg;
  @BindView(R.id.layout_text_scanner)
  RelativeLayout textScannerLayout;

  public SettingsFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState
  ) {
    // Passing false leaves it to the fragment machinery to add the returned view to the container.
    View v = inflater.inflate(
      R.layout.fragment_settings,
      container,
      false
    );
    // Binding here, before onViewCreated runs, is what lets the methods called there use the view
    // fields.
    ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onStart, so messages can still reach this fragment while it
    // is stopped, but not after it is destroyed.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart can run many times in one lifetime. The isRegistered check avoids registering twice,
    // which EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // All three calls rely on the views bound in onCreateView. None of them depends on the others
    // having run.
    hidePremiumLayout();
    refreshLanguageViews();
    setClickListeners();
  }

  private void setClickListeners() {
    upgradeLayout.setOnClickListener(this);
    restoreLayout.setOnClickListener(this);
    supportLayout.setOnClickListener(this);
    shareAppLayout.setOnClickListener(this);
    rateAppLayout.setOnClickListener(this);
    photoTranslatorLayout.setOnClickListener(this);
    textScannerLayout.setOnClickListener(this);
    universalDictLayout.setOnClickListener(this);
    statusButton.setOnClickListener(this);
  }

  private void refreshLanguageViews() {
    // Resources come from the host. Without this guard, getResources would throw while the
    // fragment is not attached.
    if (getActivity() != null) {
      String language = getResources().getString(R.string.app_lang);
      Drawable flagDrawable;
      // Only the value "ar" picks the flag_ar_sa drawable; any other app_lang value falls back to
      // flag_vi.
      if (language.equals("ar")) {
        flagDrawable =
          getResources().getDrawable(R.drawable.flag_ar_sa);
      } else {
        flagDrawable =
          getResources().getDrawable(R.drawable.flag_vi);
      }
      flagImageView.setImageDrawable(flagDrawable);
      languageTextView.setText(
        getResources().getString(R.string.language_name)
      );
      // Refreshed here so the status icon matches DictionarySync's state each time the language
      // row is filled.
      updateStatusButton();
    }
  }

  private void updateStatusButton() {
    String language = getResources().getString(R.string.app_lang);
    // Status comes from DictionarySync's two sets. While the language is downloading, the button
    // is hidden and the progress bar shows only for a premium user. So downloading when not
    // premium leaves both views GONE. The downloaded icon needs both downloaded and premium;
    // otherwise the download icon shows.
    boolean isOffline = DictionarySync
      .getInstance()
      .downloadedLanguages.contains(language);
    boolean adsEnabled = AdsPolicy.getInstance().isPremium();
    boolean isInqueueDownloading = DictionarySync
      .getInstance()
      .downloadingLanguages.contains(language);
    statusButton.setVisibility(
      isInqueueDownloading ? View.GONE : View.VISIBLE
    );
    progressBar.setVisibility(
      isInqueueDownloading && adsEnabled ? View.VISIBLE : View.GONE
    );
    // Example: the language is downloaded, not downloading, and the user is not premium. The
    // button is visible, the bar is gone, and the plain download icon shows.
    statusButton.setImageDrawable(
      isOffline && adsEnabled
        ? getResources().getDrawable(R.drawable.ic_downloaded)
        : getResources().getDrawable(R.drawable.ic_download)
    );
  }

  /**
   * Only ever hides the block and never shows it again. The null check lets the event handler call
   * this while the views are not bound.
   */
  public void hidePremiumLayout() {
    if (AdsPolicy.getInstance().isPremium()) {
      if (premiumLayout != null) {
        premiumLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Dispatches by id because setClickListeners attached this one listener to every row and the
    // status button. An id with no case does nothing.
    switch (v.getId()) {
      case R.id.layout_universal_dictionary:
        openUniversalDictionary();
        break;
      case R.id.layout_photo_translator:
        openPhotoTranslator();
        break;
      case R.id.layout_text_scanner:
        openTextScanner();
        break;
      case R.id.layout_upgrade:
        // Opens the premium screen with a slide-up enter animation while the current screen stays
        // in place.
        startActivity(
          new Intent(getContext(), UpgradedToPremiumActivity.class)
        );
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
        break;
      case R.id.layout_restore:
        // The query result is not handled here. This screen updates only if a REMOVE_ADS message
        // arrives later.
        DictBoxApp.getInstance().getBillingLifecycle().queryPurchasesAsync(true);
        break;
      case R.id.layout_support:
        AppLinks.supportApp(getContext());
        break;
      case R.id.layout_share:
        AppLinks.shareApp(getContext());
        break;
      case R.id.layout_rate:
        AppLinks.rateApp(getContext());
        break;
      case R.id.btn_status:
        {
          handleStatusButtonClick();
          break;
        }
    }
  }

  private void handleStatusButtonClick() {
    // Returns early when the fragment is detached or its activity is finishing, so no dialog is
    // shown on an activity that is going away.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    // When not premium, the dialog only offers the premium screen. For a premium user, it offers
    // removal if the language is downloaded and download otherwise.
    if (!AdsPolicy.getInstance().isPremium()) {
      // show popup to download offline mode
      DialogHelper
        .getInstance()
        .showMessageDialog(
          getContext(),
          downloadTranslateOffline,
          upgradeOfflineMsg,
          "Continue",
          getString(R.string.cancel),
          new DialogHelper.DialogListener() {
            @Override
            public void onPositive() {
              Intent intent = new Intent(
                getContext(),
                UpgradedToPremiumActivity.class
              );
              startActivity(intent);
              getActivity()
              .overridePendingTransition(R.anim.slide_up, R.anim.stay);
            }

            @Override
            public void onNegative() {}
          }
        );
    } else {
      // The listeners below capture this value, so the same language is removed or installed even
      // if the dialog is answered later.
      String language = getResources().getString(R.string.app_lang);
      if (
        DictionarySync
          .getInstance()
          .downloadedLanguages.contains(language)
      ) {
        DialogHelper
          .getInstance()
          .showMessageDialog(
            getContext(),
            getResources().getString(R.string.language_name),
            deleteFileMsg,
            "Remove",
            getString(R.string.cancel),
            new DialogHelper.DialogListener() {
              @Override
              public void onPositive() {
                DictionarySync.getInstance().removeLanguage(language);
              }

              @Override
              public void onNegative() {}
            }
          );
      } else {
        // The title is the language row's text, which refreshLanguageViews set from language_name,
        // so it matches the remove dialog's title.
        DialogHelper
          .getInstance()
          .showMessageDialog(
            getContext(),
            languageTextView.getText().toString(),
            downloadMsg,
            "Download",
            getString(R.string.cancel),
            new DialogHelper.DialogListener() {
              @Override
              public void onPositive() {
                // With a network, installLanguage is called and the button is refreshed at once to
                // reflect the downloading set. Without one, downloadLanguage is still called and a
                // toast reports the missing connection.
                if (DisplayUtils.isNetworkAvailable()) {
                  DictionarySync.getInstance().installLanguage(language);
                  updateStatusButton();
                } else {
                  DictionarySync.getInstance().downloadLanguage(language);
                  Toast
                    .makeText(
                      getContext(),
                      "No Internet Connection",
                      Toast.LENGTH_SHORT
                    )
                    .show();
                }
              }

              @Override
              public void onNegative() {}
            }
          );
      }
    }
  }

  /**
   * If the package is installed, this launches its main activity. Otherwise it asks whether to
   * open the package's store listing.
   */
  private void openUniversalDictionary() {
    if (DictBoxApp.isPackageInstalled(getDictSharpPackage(), getContext())) {
      PackageManager pm = getContext().getPackageManager();
      Intent viewMessage = pm.getLaunchIntentForPackage(
        getDictSharpPackage()
      );
      // An installed package can still lack a launch activity. getLaunchIntentForPackage then
      // returns null and the click does nothing.
      if (viewMessage != null) {
        // NEW_TASK with CLEAR_TASK starts the other app in its own task and clears any activities
        // already there, instead of stacking it on this app's task.
        viewMessage.addFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        startActivity(viewMessage);
      }
    } else {
      // One listener serves both buttons and acts only on BUTTON_POSITIVE, so No just dismisses
      // the dialog.
      DialogInterface.OnClickListener alertClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(
                Uri.parse(
                  "market://details?id=" +
                  getDictSharpPackage()
                )
              );
              // Any failure, such as no app handling market: links, is caught and ignored, so the
              // click then does nothing.
              startActivity(intent);
            } catch (Exception exp) {}
          }
        }
      };
      new AlertDialog.Builder(getContext())
      .setMessage(getString(R.string.text_ask_install_dictbox))
      .setPositiveButton("Yes", alertClickListener)
      .setNegativeButton("No", alertClickListener)
      .show();
    }
  }

  /**
   * Follows openUniversalDictionary's pattern, except that a store-launch failure prints its stack
   * trace and the Yes and No labels come from string resources.
   */
  private void openPhotoTranslator() {
    if (DictBoxApp.isPackageInstalled(getPhotoTranslatorPackage(), getContext())) {
      PackageManager pm = getContext().getPackageManager();
      Intent viewMessage = pm.getLaunchIntentForPackage(
        getPhotoTranslatorPackage()
      );
      if (viewMessage != null) {
        viewMessage.addFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        startActivity(viewMessage);
      }
    } else {
      DialogInterface.OnClickListener alertClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(
                Uri.parse(
                  "market://details?id=" +
                  getPhotoTranslatorPackage()
                )
              );
              startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      };
      new AlertDialog.Builder(getContext())
      .setMessage(getString(R.string.text_ask_install_photo_translator2))
      .setPositiveButton(getResources().getText(R.string.yes), alertClickListener)
      .setNegativeButton(getResources().getText(R.string.no), alertClickListener)
      .show();
    }
  }

  /**
   * Same pattern for the text scanner package, with literal Yes and No labels and a silently
   * ignored store-launch failure.
   */
  private void openTextScanner() {
    if (DictBoxApp.isPackageInstalled(getTextScannerPackage(), getContext())) {
      PackageManager pm = getContext().getPackageManager();
      Intent viewMessage = pm.getLaunchIntentForPackage(
        getTextScannerPackage()
      );
      if (viewMessage != null) {
        viewMessage.addFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        startActivity(viewMessage);
      }
    } else {
      DialogInterface.OnClickListener alertClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(
                Uri.parse(
                  "market://details?id=" +
                  getTextScannerPackage()
                )
              );
              startActivity(intent);
            } catch (Exception exp) {}
          }
        }
      };
      new AlertDialog.Builder(getContext())
      .setMessage(getString(R.string.text_ask_install_text_scanner))
      .setPositiveButton("Yes", alertClickListener)
      .setNegativeButton("No", alertClickListener)
      .show();
    }
  }

  /**
   * Fixed package names, used both for the installed check and for the store URI.
   */
  private String getDictSharpPackage() {
    return "com.dalvifen.dictsharp";
  }

  private String getPhotoTranslatorPackage() {
    return "xbean.image.picture.translate.ocr";
  }

  private String getTextScannerPackage() {
    return "image.to.text.ocr";
  }

  /**
   * Delivered on the main thread because it touches views. Message types other than the two below
   * are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent messageEvent) {
    if (messageEvent.type.equals("REMOVE_ADS")) {
      // Premium status changes both the premium block and the status button, since the downloaded
      // icon and the progress bar depend on it.
      hidePremiumLayout();
      updateStatusButton();
    } else if (messageEvent.type.equals("OFFLINE_MODE")) {
      // For OFFLINE_MODE only the status button is recomputed, and the premium block is left as it
      // is.
      updateStatusButton();
    }
  }
}
