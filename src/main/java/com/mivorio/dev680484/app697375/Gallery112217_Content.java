/*
 * Full-screen swiping viewer for a fixed set of photos bundled in the app's assets, whose file
 * names, titles and captions come from three parallel string arrays. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page and keeps weak references to the live ones, so the shared
 * captionsVisible flag, saved under "CaptionState", can be pushed to pages already on screen.
 * Sharing copies the current asset into private storage and offers it through a content Uri.
 * Setting a wallpaper first needs storage write permission. It then either exports the asset to
 * public Pictures and hands its MediaStore Uri to a chooser, or streams the asset into
 * WallpaperManager.
 */
package com.mivorio.dev680484.app697375;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112217_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance of this screen; shouldShowInterstitial
     * asks it with the placement "none".
     */
    private static MivorioActivity.InterstitialHelper adHelper = new MivorioActivity.InterstitialHelper();
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of page 0.
     */
    private boolean restorePosition = true;
    /**
     * Read once per instance from FeatureFlags; when false the wallpaper menu entries are left out
     * and both wallpaper methods return at once.
     */
    private boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates the share entries in both menus and makes both share builders return null when false.
     */
    private boolean shareAllowed = true;
    /**
     * Caption state for a fresh launch; when false the captions toggle is also removed from the
     * options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * lives as long as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before this screen streams a wallpaper directly, and cleared when that fails or
     * when the change broadcast arrives, so the success toast appears once per attempt and not for
     * changes made while nothing is pending.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption state shared by all pages: new fragments receive it from getItem and toggling pushes
     * it to live ones; onCreate and onRestoreInstanceState overwrite this initial value.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates, so all pages share
     * one cache.
     */
    private ImageCache imageCache = null;
    /**
     * Assigned in onCreate, together with pager; later callbacks use both to find the current page
     * and its fragment.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    @Override
    protected final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery112217_activity_title);
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        return adHelper.shouldShow(this, "none");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the storage permission request made by checkStoragePermission. When it
        // is granted, the wallpaper action resumes for the page now shown; a denial does nothing.
        // Other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Picking up where we left off
                    setWallpaper(pager.getCurrentItem());
                }
        }
            break;
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Fires on every system wallpaper change while registered, but only reports success when
     * wallpaperPending shows this screen started a direct set.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    private Uri exportPhotoToPictures(int index, boolean creatingWallpaperFile) {
        String photoPath = getPhotoPath(index);
        Uri exportedUri = null;
        if (photoPath != "") {
            exportedUri = Uri.parse(photoPath);
            if (exportedUri != null) {
                String pathSegment = exportedUri.getLastPathSegment();
                String fileName = pathSegment;
                String extension = pathSegment.lastIndexOf(".") < 0 ? "" : pathSegment.substring(pathSegment.lastIndexOf("."));
                if (creatingWallpaperFile) {
                    if (pathSegment != null && "".equals(pathSegment) == false) {
                        fileName = "wallpaper";
                        extension = pathSegment.lastIndexOf(".") < 0 ? "" : pathSegment.substring(pathSegment.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (pathSegment == null || "".equals(pathSegment)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File outputDir;
                // Before API 8 there is no public-directory call, so the same Pictures subfolder
                // is built from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Phoenix Wallpapers");
                } else {
                    outputDir = new File(
                            Environment
                                    .getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES +
                                    File.separator + "Phoenix Wallpapers");
                }
                // Created on the first export; later exports reuse it.
                if (outputDir.exists() == false) {
                    outputDir.mkdirs();
                }
                String fileUri = null;
                if (outputDir.getAbsolutePath() != null) {
                    fileUri = uniqueFileUri(outputDir.getAbsolutePath(), fileName, extension);
                }
                File toSave = null;
                if (fileUri != null) {
                    exportedUri = Uri.parse(fileUri);
                    if (exportedUri != null) {
                        toSave = new File(exportedUri.getPath());
                    }
                } else {
                    exportedUri = null;
                }
                if (toSave != null) {
                    // On IOException the trace is printed and the partial copy deleted. The target
                    // Uri is still returned, but findOrInsertMediaUri finds no file for it.
                    try {
                        // openFd works on assets stored uncompressed in the package; a compressed
                        // asset throws here and lands in the catch below.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
                        copyStream(fd, toSave);
                        // Tells the media scanner about the new file, so gallery apps and the
                        // MediaStore lookup in findOrInsertMediaUri can see it.
                        sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        toSave.delete();
                    }
                }
            }
        }
        return exportedUri;
    }
    /**
     * Maps a file path to a MediaStore image Uri. It first looks for an existing row whose DATA
     * column equals the absolute path, e.g. row id 42 gives EXTERNAL_CONTENT_URI/42. If there is
     * no row but the file exists, as when the scan started by exportPhotoToPictures has not
     * finished yet, it inserts a row and returns that Uri. A missing file yields null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri mediaUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor
                    .getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mediaUri = Uri.withAppendedPath(baseUri, ""
                    + id);
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                mediaUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // Closed on both the found path and the insert path.
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }
    private static String uniqueFileUri(String storageDir, String fileName,
                                        String extension) {
        String candidateName = fileName;
        File candidateFile = new File(storageDir, candidateName + extension);
        int counter = 0;
        while (candidateFile.exists()) {
            counter++;
            candidateName = fileName + counter;
            candidateFile = new File(storageDir, candidateName + extension);
        }
        return "file://" + storageDir + File.separator + candidateName + extension;
    }
    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    /**
     * instantiateItem hands back the fragment the adapter already holds for that position, or
     * creates one, and refreshes fragmentCache. The bounds check lets callers pass neighbours such
     * as position + 1 on the last page.
     */
    private void setFragmentCaptions(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < adapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, the page at position and the one to its right are both on screen, so both
        // are synced without animation before they become fully visible.
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }
    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's activeView on every page change before the new page's captions are
        // synced.
        pager.activeView = null;
        setFragmentCaptions(position, captionsVisible, false);
    }
    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected final void setupContentView() {
        this.setContentView(R.layout.photo_main);
    }
    @Override
    protected final int getThemeStyle() {
        int style = super.getThemeStyle();
        // The photo viewer always uses the pinned detail styles
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }
        return style;
    }
    @Override
    public final void setupAds() {
        super.setupAds();
        // The same content banner is also requested at the end of onCreate.
        AdManager.loadBanner(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. Caption state and the image cache are set before the adapter is
        // built, because getItem reads captionsVisible and imageCache for each page it creates.
        // The adapter is attached before setCurrentItem is called.
        super.onCreate(savedInstanceState);
        initActivity();
        if (savedInstanceState != null) {
            // A missing key defaults to captions shown.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }
        imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        registerReceiver(wallpaperReceiver, intentFilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp gap between pages, converted to pixels for this screen, e.g. 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        if (restorePosition) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // -1 means the extra was absent, so the pager stays on page 0; the jump is made
            // without animation.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        AdManager.loadBanner(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Entries are told apart by group id (1 wallpaper, 3 share), since both use item id 0;
        // onContextItemSelected switches on getGroupId.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            menu.add(1,0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(3,0, 0, R.string.photo_context_menu_share);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items switched off by the flags are removed from the inflated menu. Share is added here
        // with a fixed icon and is kept in the action bar.
        if (menu != null) {
            if (captionsDefault == false) {
                menu.removeItem(R.id.captions);
            }
            if (wallpaperAllowed == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareAllowed) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same "CaptionState" key as onCreate, before the superclass restores its state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Key read back by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Both buttons share one listener, which must check the button value it is given.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Always 2 once set; it must match the case in onRequestPermissionsResult so that a grant
     * resumes the wallpaper action.
     */
    private int permissionRequestCode;
    /**
     * Gate for every wallpaper action. With permission it calls setWallpaper for the current page
     * at once. Otherwise it asks for permission, first through an explanation dialog if the user
     * denied it before, and the answer comes back through onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Permission was denied before; explain why it is needed before asking again
                showConfirmDialog(getString(R.string.file_save_permission_request),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery112217_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(Gallery112217_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else {
            // We already have permission, so go right ahead...
            setWallpaper(pager.getCurrentItem());
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Find the index for the currently-display photo
        int currentIndex = pager.getCurrentItem();
        if (currentIndex != -1) {
            // Dispatch is by group id, matching onCreateContextMenu; each handled group consumes
            // the click even when its feature flag is off.
            switch (item.getGroupId()) {
                case 3: {
                    if (shareAllowed) {
                        Intent shareIntent = buildShareChooser(currentIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 1: {
                    if (wallpaperAllowed) {
                        checkStoragePermission();
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.share:
                Intent shareIntent = buildShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.captions:
                // Flips the shared flag. The current page animates its change, other live
                // fragments in fragmentCache switch instantly, and pages created later pick the
                // flag up from getItem.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                setFragmentCaptions(currentIndex, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Only update fragments that are still alive in the cache
                    Fragment cached = null;
                    // Entries can hold cleared references after destroyItem or garbage collection,
                    // hence the two null checks.
                    WeakReference<Fragment> ref = adapter.fragmentCache.get(i);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    /**
     * Copies the asset into the app's private files directory, named with the current time in
     * milliseconds plus the asset's extension (e.g. 12345.jpg). It then wraps the copy in a
     * content Uri from the provider whose authority is the package name plus ".provider". The read
     * grant flag lets the receiving app open that Uri. A failure during the copy or Uri creation
     * is printed and yields null, as do sharing being off and an empty path.
     */
    private Intent buildShareIntent(int currentIndex) {
        if (shareAllowed == false) {
            return null;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        String assetPath = getPhotoPath(currentIndex);
        if (assetPath != "") {
            String fileExt = assetPath.lastIndexOf(".") < 0 ? "" : assetPath.substring(assetPath.lastIndexOf("."));
            String shareFileName = Long.toString(System.currentTimeMillis()) + fileExt;
            File shareFile = new File(getFilesDir(), shareFileName);
            try {
                // try-with-resources closes both streams even when the copy fails.
                try (InputStream in = getAssets().open(assetPath);
                     FileOutputStream out = new FileOutputStream(shareFile)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf, 0, buf.length)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext()
                        , getPackageName() + ".provider"
                        , shareFile);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                return sendIntent;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Wraps the send intent in a system chooser titled with share_using; null passes through when
     * no intent could be built.
     */
    private Intent buildShareChooser(int currentIndex) {
        if (shareAllowed == false) {
            return null;
        }
        Intent sendIntent = buildShareIntent(currentIndex);
        if (sendIntent != null) {
            Intent chooserIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            return chooserIntent;
        }
        return null;
    }
    /**
     * Buffered 8 KB copy from an asset descriptor into dest, overwriting it. Errors are printed
     * and rethrown so the caller can delete the partial file. Both streams are closed in finally,
     * and a failure while closing is rethrown too.
     */
    private static void copyStream(AssetFileDescriptor source, File dest) throws
            IOException {
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
    /**
     * From API 9 on, or when WallpaperHelper prefers it, the choice of wallpaper app is left to
     * the system through setWallpaperWithChooser; otherwise the asset is written straight into
     * WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (wallpaperAllowed == false) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                WallpaperHelper.prefersChooser()) {
            setWallpaperWithChooser(index);
        }
        else {
            // Set the wallpaper directly from the asset stream
            String path = getPhotoPath(index);
            if (path != "") {
                try {
                    // Set before the call so WallpaperChangeReceiver can show the success toast
                    // when the system reports the change; reset on failure so a later unrelated
                    // change shows nothing.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(path);
                    WallpaperManager wallpaperManager =
                            WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(is);
                    is.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast toast = Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }
    /**
     * Exports the photo to public Pictures, resolves its MediaStore Uri and offers it through an
     * ACTION_ATTACH_DATA chooser with read and write grants. The export flag passed is
     * wallpaperAllowed, which is true past the first check, so the file is named "wallpaper". If
     * no activity handles the chooser, WallpaperHelper's fallback is shown when it has one;
     * otherwise the asset is streamed into WallpaperManager as on the direct path in setWallpaper.
     * A null MediaStore Uri ends the call with nothing shown.
     */
    private void setWallpaperWithChooser(int index) {
        if (wallpaperAllowed == false) {
            return;
        }
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri fileUri = exportPhotoToPictures(index, wallpaperAllowed);
            Uri mediaUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
            if (mediaUri != null) {
                Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaperIntent.setDataAndType(mediaUri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(wallpaperIntent,
                        getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException nfe) {
                    if (WallpaperHelper.hasFallback() == true) {
                        WallpaperHelper.showFallback(this);
                    } else {
                        try {
                            String path = getPhotoPath(index);
                            if (path != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(path);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(is);
                                    is.close();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        }catch (NullPointerException e){}
                    }
                }
            }
        }
    }
    /**
     * Maps a page index to its asset path under the gallery folder, e.g. entry "d.jpg" becomes
     * "Gallery112217/gallery_0/d.jpg". An out-of-range index or an empty entry gives an empty
     * string, which callers treat as no photo.
     */
    private String getPhotoPath(int index) {
        String result = "";
        String[] files = getResources().getStringArray(R.array.Gallery112217_photo_files);
        if ((index >= 0 && index < files.length) && !"".equals(files[index])) {
            result = ("Gallery112217/gallery_0/") + files[index];
        }
        return result;
    }
    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments and saves the state of the rest,
     * so fragments come and go; fragmentCache tracks the ones currently alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        @Override
        public final Fragment getItem(int position)
        {
            Resources r = getResources();
            if (r != null) {
                String[] srcs = r.getStringArray(R.array.Gallery112217_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery112217_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery112217_photo_captions);
                if (srcs != null && titles != null && captions != null)
                {
                    String src = "Gallery112217/gallery_0/" + srcs[position];
                    String title = titles[position];
                    String caption = captions[position];
                    Fragment result = PhotoViewerFragment.newInstance(src, title, caption, captionsVisible, imageCache);
                    return result;
                }
            }
            return null;
        }
        @Override
        public final int getCount() {
            // The page count is the number of file entries, read again from resources on each
            // call.
            return getResources().getStringArray(R.array.Gallery112217_photo_files).length;
        }
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Weak references keyed by position, so the captions toggle can reach live fragments
         * without keeping destroyed ones in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is cleared but the map entry stays; instantiateItem replaces it if the
            // page comes back.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for a position if it has one, and
            // otherwise calls getItem; either way the cache entry is replaced with a reference to
            // the result.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                // Null out any remaining hanging reference
                WeakReference<Fragment> ref = fragmentCache.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Add the new one
                ref = new WeakReference<>(fragment);
                fragmentCache.put(position, ref);
            }
            return result;
        }
    }
}
