/*
 * Drives the photo viewer activity under Robolectric: each test opens it with an intent, waits for
 * photo loads, then checks pages, captions, sharing and wallpaper through the pager's fragments,
 * menu clicks and the intents the activity starts. A fake media store provider is registered
 * before every test. The shared helpers app, asset, item, read and wallpaperFile come from
 * GalleryIndexTest. open must run before page or text, since both read the viewer, its adapter and
 * its pager.
 */
package com.mivorio.dev680484.app697375;

import static com.mivorio.dev680484.app697375.GalleryIndexTest.app;
import static com.mivorio.dev680484.app697375.GalleryIndexTest.asset;
import static com.mivorio.dev680484.app697375.GalleryIndexTest.item;
import static com.mivorio.dev680484.app697375.GalleryIndexTest.read;
import static com.mivorio.dev680484.app697375.GalleryIndexTest.wallpaperFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * The controller is kept so a test can recreate the activity; viewer must then be reassigned,
     * because the old instance is no longer the one shown.
     */
    private ActivityController<Gallery112217_Content> controller;
    private Gallery112217_Content viewer;

    @Before
    public void replaceMediaStore() {
        // Registering under MediaStore.AUTHORITY sends the app's media store queries to the rows
        // of GalleryIndexTest.MediaStoreRows.
        Robolectric.setupContentProvider(GalleryIndexTest.MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(Gallery112217_Content.class, intent).setup();
        viewer = controller.get();
        // setup() takes the activity through create, start and resume, and awaitLoads then idles
        // the main looper until no image view waits for a load, so drawable checks see finished
        // photos.
        StartApp.awaitLoads(viewer.getWindow().getDecorView());
    }

    /**
     * The "index_position" extra picks the starting page; at(1), for example, opens the pager on
     * the second photo.
     */
    private static Intent at(int position) {
        return new Intent(app, Gallery112217_Content.class).putExtra("index_position", position);
    }

    private View page(int position) {
        // The adapter hands back the fragment for that position, and its view holds the title,
        // caption and photo.
        return ((Fragment) viewer.adapter.instantiateItem(viewer.pager, position)).getView();
    }

    private String text(int position, int id) {
        TextView view = (TextView) page(position).findViewById(id);
        // A hidden view counts as empty text, so "" means the caption area is not visible, not
        // just blank.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void viewerShowsEachPhotoWithTitleAndCaptionAndUpReturns() throws Exception {
        open(at(1));
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(app.getResources().getStringArray(R.array.Gallery112217_photo_files).length, viewer.adapter.getCount());
        // The pager keeps a 16 pixel margin between pages, and the viewer uses the pinned no-image
        // detail style.
        assertEquals(16, viewer.pager.getPageMargin());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeStyle());
        assertEquals("Lake", text(1, R.id.photo_title));
        assertEquals("Still blue water, 480 by 640.", text(1, R.id.photo_caption));
        ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
        assertTrue(photo instanceof AspectRatioImageView);
        assertEquals(480, photo.getDrawable().getIntrinsicWidth());
        // The jump is made without smooth scrolling, so loads are awaited again for the page now
        // in view.
        viewer.pager.setCurrentItem(3, false);
        StartApp.awaitLoads(viewer.getWindow().getDecorView());
        assertEquals("Sand", text(3, R.id.photo_title));
        // The content ad container stays empty because AdManager.setupContentAd adds no view.
        assertEquals(0, ((ViewGroup) viewer.findViewById(R.id.contentAdLayout)).getChildCount());

        // Up must be shown in the action bar, and pressing home finishes the viewer.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void photosLoadThroughGlideAsArgb8888() throws Exception {
        open(at(0));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) page(0).findViewById(R.id.photo)).getDrawable()).getBitmap();
        // A bitmap in ARGB_8888 shows the photo was decoded through Glide with that format rather
        // than another config.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }

    @Test
    public void withoutTheIndexExtraThePagerStaysOnTheFirstPhoto() throws Exception {
        // Without the extra the starting position falls back to 0.
        open(new Intent(app, Gallery112217_Content.class));
        assertEquals(0, viewer.pager.getCurrentItem());
    }

    @Test
    public void captionUpdatesIgnorePositionsPastEitherEnd() throws Exception {
        open(at(3));
        // Position -1 lies before the first page; neither call may throw or change the title shown
        // on page 3.
        viewer.onPageScrolled(3, 0f, 0);
        viewer.onPageScrolled(-1, 0f, 0);
        assertEquals("Sand", text(3, R.id.photo_title));
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() throws Exception {
        open(at(1));
        // One click hides title and caption on every page the pager has built, here pages 0 to 2
        // around position 1.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals("", text(i, R.id.photo_title));
            assertEquals("", text(i, R.id.photo_caption));
        }
        // A second click shows them again, including on page 0, which is off screen.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals("Lake", text(1, R.id.photo_title));
        assertEquals("Sunset", text(0, R.id.photo_title));
        // A third click leaves captions hidden, so the recreated activity must restore that state.
        shadowOf(viewer).clickMenuItem(R.id.captions);

        viewer = controller.recreate().get();
        assertEquals("", text(1, R.id.photo_title));
        viewer.pager.setCurrentItem(3, false);
        // Idling builds page 3 after recreation, which shows that pages created later also start
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(3, R.id.photo_caption));
    }

    @Test
    public void shareFromTheViewerSendsAFileProviderCopyOfThePhoto() throws Exception {
        open(at(2));
        // Share is triggered twice, first from the menu and then from the context menu, so two
        // chooser intents are expected in that order.
        shadowOf(viewer).clickMenuItem(R.id.share);
        // A long-press on the photo opens the context menu: wallpaper, then share.
        assertTrue(page(2).findViewById(R.id.photo).performLongClick());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        for (int i = 0; i < 2; i++) {
            // Each started intent is a chooser, and the SEND intent sits in its EXTRA_INTENT.
            Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream points at the app's FileProvider authority, and the shared bytes equal
            // forest.jpg, the photo at position 2.
            assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
            assertArrayEquals(asset("forest.jpg"), read(app.getContentResolver().openInputStream(uri)));
        }
    }

    @Test
    public void shareFromTheViewerStartsNothingWhenTheCopyFails() throws Exception {
        open(at(2));
        // A plain file where the files folder belongs makes the copy fail.
        File files = viewer.getFilesDir();
        files.delete();
        assertTrue(files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // When the copy fails, no chooser is started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromTheViewerAsksForStorageThenCopiesThePhoto() throws Exception {
        open(at(3));
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Request code 2 marks the storage permission request made for wallpaper.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Activities started so far are cleared, so the loop below counts only chooser intents.
        shadowOf(viewer).clearNextStartedActivities();
        // Granting the permission carries out the pending action, which copies sand.jpg, the photo
        // at position 3, to wallpaper.jpg.
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("sand.jpg"), read(new FileInputStream(wallpaperFile("wallpaper.jpg"))));
        // Setting wallpaper again while wallpaper.jpg exists writes wallpaper1.jpg instead of
        // overwriting the first copy.
        assertTrue(viewer.onContextItemSelected(item(1, 0)));
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
        // There are two ATTACH_DATA choosers: one from the permission result and one from the
        // context item.
        for (int i = 0; i < 2; i++) {
            Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        }
        // No app takes the chooser and no fallback exists: the wallpaper is set directly, one toast.
        shadowOf(app).checkActivities(true);
        viewer.onContextItemSelected(item(1, 0));
        // The bitmap reaches the system wallpaper directly, without any activity.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts arrive, yet only one toast may show.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void whereWallpaperIsRestrictedTheViewerOffersNoWallpaperEntries() throws Exception {
        // The restriction is set before open, because the options menu and the context menu are
        // built from it.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        open(at(0));
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertTrue(page(0).findViewById(R.id.photo).performLongClick());
        // Only one entry is left in the context menu, share, because the wallpaper entry is
        // dropped.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }
}
