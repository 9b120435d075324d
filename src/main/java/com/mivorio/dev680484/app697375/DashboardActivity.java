/*
 * Base activity for dashboard screens; subclasses decide through two abstract hooks whether the
 * action bar is hidden and whether a content ad is placed. onCreate resolves a gallery index only
 * while the action bar stays visible. The options menu adds a share item that launches a share
 * intent. Other items go to GalleryIndexResolver before the superclass, and onDestroy releases the
 * image view's drawables.
 */
package com.mivorio.dev680484.app697375;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView contentImage;
    /**
     * -1 marks an index not yet resolved; it is only resolved when the action bar is not hidden.
     */
    int currentIndex = -1;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAds();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.currentIndex == -1) {
            this.currentIndex = GalleryIndexResolver.resolve(this);
        }
        if (shouldShowAds()) {
            AdManager.setupContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        // Called whether or not an ad was set up.
        AdManager.notifyScreenCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the inflated menu, and shown as an action with its
        // icon.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both drawables and the field drops this activity's hold on the image data once
        // it is destroyed.
        if (this.contentImage != null) {
            this.contentImage.setImageDrawable(null);
            this.contentImage.setBackgroundDrawable(null);
            this.contentImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(FeatureFlags.createShareIntent(this));
            return true;
        } else if (GalleryIndexResolver.handleMenuItem(this, item) || super.onOptionsItemSelected(item)) {
            return true;
        } else {
            return false;
        }
    }
}
