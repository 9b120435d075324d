package com.mivorio.dev680484.app697375;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme, lays out the screen with its title and Up button,
 * and sets up its ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The interstitial between screens. With no ad ready, or for a screen that shows none, the
     * action runs at once; otherwise the ad is shown and the action runs as getAdState says.
     */
    public static class InterstitialHelper extends InterstitialHelperBase {
        Activity activity;

        /**
         * Whether a placement shows an interstitial; the placement "none" shows none.
         */
        public boolean shouldShow(Activity activity, String placement) {
            return !"none".equals(placement);
        }

        @Override
        protected boolean showInterstitial(Activity activity) {
            return AdManager.showInterstitial(activity);
        }

        @Override
        protected void load() {
            AdManager.loadInterstitial(activity);
        }

        @Override
        protected boolean tryLoad() {
            if (!canShow()) {
                return false;
            }
            if (!isAdReady()) {
                load();
                return false;
            }
            return showInterstitial(activity);
        }

        @Override
        protected boolean canShow() {
            return activity instanceof MivorioActivity && ((MivorioActivity) activity).shouldShowInterstitial();
        }

        @Override
        protected int getAdState() {
            return AdState.RUN_ON_CLOSE_OR_FAIL;
        }

        @Override
        protected boolean isAdReady() {
            return AdManager.isInterstitialReady();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract String getActivityTitle();

    protected boolean shouldShowBackButton() {
        return false;
    }

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean shouldShowInterstitial() {
        return false;
    }

    protected abstract void setupContentView();

    /**
     * Loads the interstitial ahead for a screen that shows one.
     */
    public void setupAds() {
        if (shouldShowInterstitial()) {
            AdManager.loadInterstitial(this);
        }
    }

    protected void initActivity() {
        setupContentView();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(shouldShowBackButton());
        }
        setupAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return GalleryIndexResolver.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
