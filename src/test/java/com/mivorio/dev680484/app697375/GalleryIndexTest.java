/*
 * Robolectric tests that drive the launcher's photo index from start to end: grid layout and
 * thumbnails, opening the viewer, sharing through the asset provider, and saving a photo for the
 * wallpaper with its permission and fallback paths. Each test that needs the index calls start,
 * which launches it through StartApp and waits for image loads before the grid is read. A
 * MediaStore provider installed before every test records inserted paths, so wallpaper tests can
 * check which content URI the set-as intent carries. Helpers read asset bytes and build menu
 * items, so results are compared byte for byte.
 */
package com.mivorio.dev680484.app697375;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Shared with PartsTest through a static import.
     */
    static final Application app = RuntimeEnvironment.getApplication();
    private Gallery112217 index;
    private RecyclerView grid;

    /**
     * The device's MediaStore as an app targeting API 28 sees it: rows keyed by their _data path.
     * (Robolectric's own refuses _data, as newer targets must.)
     */
    public static class MediaStoreRows extends android.content.ContentProvider {
        /**
         * Static, so a test can seed paths before the activity inserts any. Position i holds the
         * row whose id is i + 1.
         */
        static final java.util.List<String> rows = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            // Runs when the provider is set up in the Before method, so each test starts with no
            // rows.
            rows.clear();
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            // Only args[0] is consulted, as the path bound into the selection. A known path yields
            // one row holding its id, counted from 1; an unknown path yields an empty cursor. The
            // single value fits a one-column projection.
            if (rows.contains(args[0])) {
                cursor.addRow(new Object[]{rows.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            rows.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id equals the list size after the add. So the first insert into an empty list
            // gets id 1, which matches query's indexOf + 1.
            return android.content.ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @org.junit.Before
    public void replaceMediaStore() {
        // Runs before each test and registers MediaStoreRows under the MediaStore authority, so
        // the app's resolver calls reach it.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    private void start() throws Exception {
        // The cast requires the launcher activity to be Gallery112217.
        index = (Gallery112217) StartApp.startLauncher();
        // Grid children and their drawables are read only after this returns.
        StartApp.awaitLoads(index.getWindow().getDecorView());
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in chunks of 4096 bytes until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String name) throws Exception {
        // Names are relative to the first gallery's asset folder, the same path the provider URIs
        // carry.
        return read(app.getAssets().open("Gallery112217/gallery_0/" + name));
    }

    static MenuItem item(int group, int id) {
        // A fresh RoboMenu for each item. Only the group and id reach onContextItemSelected; the
        // tests pass group 1 with ids 0, 1 and 3.
        return new RoboMenu(app).add(group, id, 0, "item");
    }

    static File wallpaperFile(String name) {
        // The public Pictures directory plus a fixed subfolder, where saved wallpaper copies are
        // written.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Phoenix Wallpapers"), name);
    }

    @Test
    public void launcherShowsOneSquareThumbnailPerPhotoDecodedFromItsAsset() throws Exception {
        start();
        assertEquals(app.getString(R.string.Gallery112217_activity_title), index.getTitle());
        assertTrue(grid instanceof DetachingRecyclerView);
        // Default display 320x470: a third of 320 is 106, 320/106 = 3.02 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingItemDecoration);
        String[] files = app.getResources().getStringArray(R.array.Gallery112217_photo_index_files);
        // One child for each listed file, so every thumbnail is laid out at once.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumb.getWidth());
            assertEquals(80, thumb.getHeight());
            Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            // Only the dimensions are compared: the 80-pixel view holds the asset at its full
            // decoded size.
            Bitmap decoded = BitmapFactory.decodeByteArray(asset(files[i]), 0, asset(files[i]).length);
            assertEquals(decoded.getWidth(), bitmap.getWidth());
            assertEquals(decoded.getHeight(), bitmap.getHeight());
        }
        // No view is added to the content ad container during this run.
        assertEquals(0, ((ViewGroup) index.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void columnCountFollowsTheDisplayAsOnCreateSays() throws Exception {
        // The qualifiers change the configuration before start, so the new activity computes its
        // columns from them. A third of 1000 is 333, and 1000/333 is just over 3, so it rounds up
        // to 4 columns of 250. A third of 1080 is 360, which divides exactly into 3 columns of
        // 360.
        RuntimeEnvironment.setQualifiers("w1000dp-h1600dp");
        start();
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(250, grid.getChildAt(0).findViewById(R.id.thumbnail).getWidth());
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        start();
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(360, grid.getChildAt(0).findViewById(R.id.thumbnail).getWidth());
    }

    @Test
    public void thumbnailCallbackSetsTheImageOnlyWhileTheTagNamesItsPath() {
        // An ImageView with no drawable, so the first assertion shows that a mismatched tag leaves
        // it untouched.
        ImageView view = new ImageView(app);
        BitmapDrawable drawable = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        view.setTag("b.jpg");
        new ThumbnailCallback(view, "a.jpg").onBitmapLoaded(drawable);
        assertNull(view.getDrawable());
        view.setTag("a.jpg");
        // A matching tag sets exactly the drawable instance that was passed in.
        new ThumbnailCallback(view, "a.jpg").onBitmapLoaded(drawable);
        assertSame(drawable, view.getDrawable());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPhoto() throws Exception {
        start();
        // Clicks the third thumbnail. Its position travels as the index_position extra, and the
        // viewer's pager opens on it.
        grid.getChildAt(2).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery112217_Content.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("index_position", -1));
        // Builds the viewer from the captured intent itself, so the extra is read as a real launch
        // would deliver it.
        Gallery112217_Content viewer = Robolectric.buildActivity(Gallery112217_Content.class, next).setup().get();
        assertEquals(2, viewer.pager.getCurrentItem());
    }

    @Test
    public void shareFromTheIndexStreamsTheAssetThroughFileAssetProvider() throws Exception {
        start();
        // A long-press opens the photo's context menu: wallpaper, then share.
        assertTrue(grid.getChildAt(1).performLongClick());
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI path is the asset path under the provider authority, and reading it returns the
        // asset's bytes unchanged.
        assertEquals("content://com.mivorio.dev680484.app697375.provider.FileAssetProvider/Gallery112217/gallery_0/lake.jpg", uri.toString());
        assertArrayEquals(asset("lake.jpg"), read(app.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void fileAssetProviderDescribesAndOpensAssetsAndNamesAMissingOne() throws Exception {
        Uri uri = Uri.parse("content://com.mivorio.dev680484.app697375.provider.FileAssetProvider/Gallery112217/gallery_0/sand.jpg");
        android.database.Cursor row = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        // Display name and size come under the OpenableColumns column names, along with a
        // mime_type column.
        assertEquals("sand.jpg", row.getString(row.getColumnIndex("_display_name")));
        assertEquals(asset("sand.jpg").length, row.getLong(row.getColumnIndex("_size")));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        assertArrayEquals(asset("sand.jpg"), read(app.getContentResolver().openInputStream(uri)));
        Uri missing = Uri.withAppendedPath(uri, "none.jpg");
        // For a missing asset the cursor has no _size column at all. Opening the asset throws
        // FileNotFoundException, with the unable_to_open_file string holding the URI as its
        // message.
        assertEquals(-1, app.getContentResolver().query(missing, null, null, null, null).getColumnIndex("_size"));
        try {
            app.getContentResolver().openInputStream(missing);
            org.junit.Assert.fail();
        } catch (java.io.FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperCopiesToPicturesUnderAFreeNameAndOffersSetAs() throws Exception {
        // Granted before start, so the save goes ahead without the permission request that a later
        // test covers.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // The media scanner already knows the first copy's path: that row is reused.
        MediaStoreRows.rows.add(wallpaperFile("wallpaper.jpg").getAbsolutePath());
        // Two saves of the same photo. The first writes wallpaper.jpg and reuses the seeded row 1.
        // The second finds that name taken, writes wallpaper1.jpg and inserts row 2, so the list
        // ends with 2 paths.
        index.onContextItemSelected(item(1, 0));
        index.onContextItemSelected(item(1, 0));
        assertArrayEquals(asset("sunset.jpg"), read(new java.io.FileInputStream(wallpaperFile("wallpaper.jpg"))));
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
        assertEquals(2, MediaStoreRows.rows.size());
        for (int id = 2; id >= 1; id--) { // latest first
            // Each started chooser wraps an ATTACH_DATA intent whose data is the MediaStore
            // content URI of the saved copy.
            Intent attach = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id, attach.getData().toString());
        }
    }

    @Test
    public void withoutPermissionTheRequestIsMadeWithCode2AndAGrantResumesThePhoto() throws Exception {
        start();
        // Without the storage permission, item (1, 3) makes a request with code 2.
        index.onContextItemSelected(item(1, 3));
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Asked before: the rationale dialog comes first, and its positive button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        index.onContextItemSelected(item(1, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper, so the request posted by the button click has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drops the starts recorded so far, so the next started activity is the one the grant
        // causes.
        shadowOf(index).clearNextStartedActivities();
        // The grant resumes the pending save: the copy is written, then a chooser is started.
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("lake.jpg"), read(new java.io.FileInputStream(wallpaperFile("wallpaper.jpg"))));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppForSetAsTheWallpaperIsSetDirectlyOrByTheFallbackAndToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // With checkActivities on, startActivity fails when nothing resolves the intent, which
        // sends the save down its paths for a missing app.
        shadowOf(app).checkActivities(true);
        // A wallpaper change before any save shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        index.onContextItemSelected(item(1, 0));
        // Nothing was started, yet the system wallpaper now has a bitmap: with no set-as app and
        // no picker, the bitmap was set directly.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // Two change broadcasts after one save give a single success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Once a picker resolves ACTION_SET_WALLPAPER, the same choice starts that picker as the
        // fallback.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        index.onContextItemSelected(item(1, 0));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }
}
