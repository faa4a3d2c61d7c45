/*
 * A full-screen upgrade screen that offers three products (a yearly trial subscription, a monthly
 * subscription and a one-time purchase) and buys them through the billing object held by the
 * application. onCreate binds the views, shows "..." placeholder prices and fills in any product
 * details already cached. It then observes the billing LiveData, so prices refresh when details
 * load and a successful purchase closes the screen with RESULT_OK. An EventBus "REMOVE_ADS"
 * message also closes it. The back key is ignored, and if billing setup failed a dialog is shown
 * whose OK button finishes the screen.
 */
package com.dalvifen.dictbox.newiap;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dictionary.DisplayUtils;

import com.android.billingclient.api.SkuDetails;
import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.billing.BillingClientLifecycle;
import com.dalvifen.dictbox.model.MessageEvent;
import com.dalvifen.dictbox.utils.ConnectionLiveData;

import app.core.DialogHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import translate.offline.sentence.ar.R;

public class UpgradedToPremiumActivity extends AppCompatActivity {

    @BindView(R.id.view_padding)
    View paddingView;
    /**
     * Taken from the application in onCreate, so every other method here relies on onCreate having
     * run first.
     */
    private BillingClientLifecycle billingLifecycle;

    @BindView(R.id.layout_content)
    LinearLayout contentLayout;

    @BindView(R.id.textview_price_trial)
    TextView priceTrialTextView;

    @BindView(R.id.textview_price_monthly)
    TextView priceMonthlyTextView;

    @BindView(R.id.textview_price_onetime)
    TextView priceOneTimeTextView;

    /**
     * Used only on purchase success; the close button finishes without calling setResult, so the
     * caller then sees Android's default RESULT_CANCELED.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    private void startPurchase(String sku) {
        // A missing entry means the product details have not loaded yet, whether from a slow or
        // failed query or an unknown key.
        SkuDetails skuDetails = billingLifecycle.getSkuDetailsMap().get(sku);
        if (skuDetails != null) {
            billingLifecycle.launchPurchaseFlow(this, skuDetails);
        } else {
            // Re-queries the details and asks the user to retry; the tap is not queued, so once
            // the details arrive the user must tap again.
            billingLifecycle.querySkuDetails();
            Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void adjustPaddingHeight() {
        // The measured height exists only after layout, so the work waits for the first global
        // layout pass.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs once; otherwise the layout-params change
                // below would trigger another layout pass and run it again.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int totalHeight = contentLayout.getMeasuredHeight();
                int headerHeight = (int) DisplayUtils.dpToPx(285f, getApplicationContext());
                int footerHeight = (int) DisplayUtils.dpToPx(250f, getApplicationContext());
                int navigationBarHeight = 0;

                Resources resources = getResources();
                int navigationBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the platform has no such dimension, and the bar
                // height then stays 0.
                if (navigationBarId > 0) {
                    navigationBarHeight = resources.getDimensionPixelSize(navigationBarId);
                }

                // The spacer takes whatever height is left. For example, a layout of 1900 px minus
                // header, footer and bar totalling 1650 px gives 250 px. When the fixed parts
                // exceed the total, the result is negative and is raised to the 15 dp minimum.
                int paddingHeight = totalHeight -
                        headerHeight -
                        footerHeight -
                        navigationBarHeight;
                int minPadding = (int) DisplayUtils.dpToPx(15f, getApplicationContext());
                paddingHeight = Math.max(paddingHeight, minPadding);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) paddingView.getLayoutParams();
                layoutParams.height = paddingHeight;
                paddingView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Matches each cached product key to its price view. Keys not listed are ignored, and a
     * product absent from the map leaves its view showing the placeholder. Monthly and trial
     * prices go through format strings, while the one-time price is shown as returned.
     */
    private void updatePrices(Map<String, SkuDetails> skus) {
        for (Map.Entry<String, SkuDetails> entry : skus.entrySet()) {
            String skuKey = entry.getKey();
            SkuDetails skuDetails = entry.getValue();

            switch (skuKey) {
                case "sub.monthly":
                    priceMonthlyTextView.setText(getString(R.string.price_monthly, skuDetails.getPrice()));
                    break;
                case "sub.yearly.trial":
                    priceTrialTextView.setText(getString(R.string.price_trial, skuDetails.getPrice()));
                    break;
                case "onenoads":
                    priceOneTimeTextView.setText(skuDetails.getPrice());
                    break;
            }
        }
    }

    private void observeBilling() {
        // The Boolean value is ignored; any change rereads the whole details map.
        billingLifecycle.getSkuDetailsLoaded().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updatePrices(billingLifecycle.getSkuDetailsMap());
            }
        });
        // Both observers are tied to this activity's lifecycle, so they stop on destroy without
        // explicit removal.
        billingLifecycle.getPurchaseSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true value closes the screen; false does nothing.
                if (aBoolean) finishWithResult();
            }
        });
    }

    /**
     * Dispatches by view id; ids not listed here do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_trial:
                startPurchase("sub.yearly.trial");
                break;
            case R.id.btn_monthly:
                startPurchase("sub.monthly");
                break;
            case R.id.btn_onetime:
                startPurchase("onenoads");
                break;
            case R.id.btn_close:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_upgraded_to_premium);
        // Must follow setContentView so the generated binding can find the views in the inflated
        // layout.
        ButterKnife.bind(this);

        billingLifecycle = ((DictBoxApp) getApplication()).getBillingLifecycle();

        // Registered before the first layout pass, so the spacer is sized as soon as the content
        // is measured.
        adjustPaddingHeight();

        // Placeholders are set first so the call below can overwrite any prices that are already
        // cached.
        priceOneTimeTextView.setText("...");
        priceMonthlyTextView.setText(getString(R.string.price_monthly, "..."));
        priceTrialTextView.setText(getString(R.string.price_trial, "..."));

        updatePrices(billingLifecycle.getSkuDetailsMap());

        observeBilling();
        // Registered for the whole life of the screen, so a purchase that completes while the
        // store's own screen covers this one still closes it.
        EventBus.getDefault().register(this);

        // When online, the dialog gets an error message and a server-error text; when offline the
        // message is null and the text asks the user to check the connection. Pressing OK finishes
        // the screen.
        if (billingLifecycle.getSetupFailed()) {
            ConnectionLiveData connectionLiveData = new ConnectionLiveData(this);

            String message = null;
            if (connectionLiveData.isConnected()) {
                message = getString(R.string.toast_unexpected_error);
            }

            DialogHelper.getInstance().showMessageDialog(
                    this, message,
                    getString(connectionLiveData.isConnected() ? R.string.connect_server_error : R.string.please_check_internet),
                    getString(R.string.ok),
                    null,
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive() {
                            finish();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events arrive as long as the activity exists,
        // even while it is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingLifecycle.setPaused(false);
    }

    /**
     * Delivered on the main thread so the activity can be finished directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // isFinishing guards against finishing twice, for example when the purchase observer has
        // already closed the screen.
        if (event.type.equals("REMOVE_ADS") && !isFinishing()) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    /**
     * Left empty so the back key cannot dismiss the screen. Only the close button, a purchase, the
     * event or the dialog's OK button close it.
     */
    @Override
    public void onBackPressed() {
    }

}
