/*
 * Robolectric tests for the app's smaller parts, each built directly and not through the launcher.
 * They cover the interstitial helper's run timing for each AdState, the audio receiver's handling
 * of paused broadcasts, the dashboard's bar, index and share menu, AspectRatioImageView's
 * measuring against an anchor, the tablet column grid, and several view and preference
 * adjustments. The shared state is the static app context from GalleryIndexTest and the static
 * fields read by the code under test, such as InterstitialHelperBase's audio fields and
 * Dashboard.hide.
 */
package com.mivorio.dev680484.app697375;

import static com.mivorio.dev680484.app697375.GalleryIndexTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * Counts the action's runs for show, and is reset at the start of each call.
     */
    private int runs;

    /** Runs counted after showAndThen, after a failure, then after a dismissal. */
    private String show(final int state, final boolean loads) {
        runs = 0;
        // Overrides only the AdState and the load result, so showAndThen's timing logic runs
        // without AdManager.
        MivorioActivity.InterstitialHelper helper = new MivorioActivity.InterstitialHelper() {
            @Override
            protected int getAdState() {
                return state;
            }

            @Override
            protected boolean tryLoad() {
                return loads;
            }
        };
        // The assertion requires showAndThen to return whatever tryLoad returned.
        assertEquals(loads, helper.showAndThen(new Runnable() {
            @Override
            public void run() {
                runs++;
            }
        }));
        // Each digit records the run count after one step. For example, "011" means the action had
        // not run yet, the failure ran it, and the dismissal did not run it again.
        String counts = "" + runs;
        helper.onAdFailed();
        counts += runs;
        helper.onAdDismissed();
        return counts + runs;
    }

    @Test
    public void interstitialRunsTheActionOnceWhenItsAdStateSays() {
        // With no ad loaded, every state runs the action at once, and only once.
        for (int state = AdState.RUN_FIRST; state <= AdState.RUN_ON_CLOSE_OR_FAIL; state++) {
            assertEquals("111", show(state, false));
        }
        assertEquals("111", show(AdState.RUN_FIRST, true));
        assertEquals("111", show(AdState.RUN_AFTER_REQUEST, true));
        // With an ad shown, RUN_ON_CLOSE ignores the failure and waits for the dismissal, while
        // RUN_ON_CLOSE_OR_FAIL runs at the failure and not again at the dismissal.
        assertEquals("001", show(AdState.RUN_ON_CLOSE, true));
        assertEquals("011", show(AdState.RUN_ON_CLOSE_OR_FAIL, true));

        // Named app, this local shadows the static import for the rest of the method.
        MivorioActivity.InterstitialHelper app = new MivorioActivity.InterstitialHelper();
        assertFalse(app.shouldShow(null, "none"));
        assertTrue(app.shouldShow(null, "content"));
    }

    /** The action and extra names are hidden as empty strings, so the broadcast answers each typed read. */
    private static Intent paused(final AudioItem item) {
        // Every string extra read returns Paused, and every parcelable extra read returns the
        // given item, whatever name is asked for.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return AudioPlayer.AudioState.Paused.name();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    private static AudioItem parcelled() {
        // Reads an AudioItem from a fresh parcel, writes it back and reads a second copy, so the
        // item has passed through both CREATOR and writeToParcel.
        Parcel parcel = Parcel.obtain();
        AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return AudioItem.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void audioReceiverKeepsTheFirstPausedItemWhileAwaiting() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        AudioItem first = parcelled();
        // Sets the flag the receiver checks. The first paused item clears it, so the second
        // broadcast leaves lastAudioItem as it was.
        InterstitialHelperBase.awaitingAudioItem = true;
        // sendBroadcastSync delivers before it returns, so the assertions see each result.
        broadcasts.sendBroadcastSync(paused(first));
        broadcasts.sendBroadcastSync(paused(parcelled()));
        assertSame(first, InterstitialHelperBase.lastAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }

    public static class Dashboard extends DashboardActivity {
        /**
         * Static, so each part of the test can choose the bar's visibility before the activity is
         * built.
         */
        static boolean hide;

        @Override
        protected boolean shouldHideActionBar() {
            return hide;
        }

        @Override
        protected boolean shouldShowAds() {
            return true;
        }

        @Override
        protected String getActivityTitle() {
            return "Dashboard";
        }

        @Override
        public String[] getActivityClassNames() {
            // The second entry is this class relative to the package:
            // "com.mivorio.dev680484.app697375." + "PartsTest$Dashboard" equals
            // getClass().getName(), so the index resolves to 1.
            return new String[]{"Gallery112217", "PartsTest$Dashboard"};
        }
    }

    @Test
    public void dashboardHidesTheBarOrResolvesItsIndexAndSharesTheApp() {
        Dashboard.hide = true;
        Dashboard hidden = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertFalse(hidden.getSupportActionBar().isShowing());
        // With the bar hidden, currentIndex stays -1. With the bar shown, it becomes 1, the
        // position of this class in its list.
        assertEquals(-1, hidden.currentIndex);
        Dashboard.hide = false;
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(dashboard.getSupportActionBar().isShowing());
        assertEquals(1, dashboard.currentIndex);
        // shouldShowAds returns true, yet no view is added to the content ad container in this
        // run.
        assertEquals(0, ((ViewGroup) dashboard.findViewById(R.id.contentAdLayout)).getChildCount());

        Menu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.share).getIcon());
        // Share starts a chooser whose wrapped SEND text holds the app name and ends with the
        // package's id parameter.
        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_name)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        // Selecting Up finishes the dashboard.
        shadowOf(dashboard).clickMenuItem(android.R.id.home);
        assertTrue(dashboard.isFinishing());
    }

    /** Measures an image of the given size inside a 1000x1000 anchor, with 10px padding all round. */
    private static int[] measure(String adjust, String widthRatio, int imageWidth, int imageHeight) {
        FrameLayout anchor = new FrameLayout(app);
        // The id that the attribute set names as aspectAnchor, so the view finds this frame among
        // its parents.
        anchor.setId(R.id.photo_frame);
        anchor.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));
        AspectRatioImageView view = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectAdjust, adjust).addAttribute(R.attr.aspectWidthRatio, widthRatio)
                .addAttribute(R.attr.aspectAnchor, "@id/photo_frame").build());
        anchor.addView(view);
        view.setPadding(10, 10, 10, 10);
        view.setImageDrawable(new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)));
        // Exactly 420 in both directions with 10 pixels of padding leaves a content box of
        // 400x400.
        view.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void aspectRatioImageViewFollowsTheImageAndTheAnchor() {
        // Both: 200x100 into a 400x400 content box scales by 2.
        assertEquals("420x220", size(measure("width|height", "1", 200, 100)));
        // Width only: the height follows the 400 content width, 300x150 gives 200.
        assertEquals("420x220", size(measure("width", "1", 300, 150)));
        // Height only: the width follows the 400 content height, 100x200 gives 200.
        assertEquals("220x420", size(measure("height", "1", 100, 200)));
        // Anchor 1000 wide at ratio 0.3 limits the content width to 280: 200x200 scales to 280.
        assertEquals("300x300", size(measure("width|height", "0.3", 200, 200)));
        // Width only under that anchor: the width is limited as well, 300x150 gives 280x140.
        assertEquals("300x160", size(measure("width", "0.3", 300, 150)));
        // An anchor id that no ancestor holds: the walk ends at the window's root.
        AspectRatioImageView unanchored = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectWidthRatio, "0.5").addAttribute(R.attr.aspectAnchor, "@id/photo_frame").build());
        // Attached as the content view with no matching ancestor, so the 0.5 ratio limits nothing
        // and the exact 420 width stands.
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(unanchored);
        int exactly420 = View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY);
        unanchored.measure(exactly420, exactly420);
        assertEquals(420, unanchored.getMeasuredWidth());
    }

    private static String size(int[] size) {
        return size[0] + "x" + size[1];
    }

    @Test
    @Config(qualifiers = "sw600dp-w1000dp-h1600dp")
    public void columnGridAdaptsTheSpanCountToTheWidthOnTablets() {
        RecyclerView recycler = new RecyclerView(app);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(app, 2);
        // Before layout the recycler is 0 wide, so the span count stays at its minimum of 2.
        manager.onAttachedToWindow(recycler);
        assertEquals(2, manager.getSpanCount());
        // Width 2000, screen 1000, minimum 2: 4 columns of 500 match the ideal width.
        recycler.layout(0, 0, 2000, 100);
        manager.onAttachedToWindow(recycler);
        assertEquals(4, manager.getSpanCount());
    }

    @Test
    public void partsDoWhatTheirCommentsSay() {
        // Serves only as an adapter whose removal on detach can be seen.
        RecyclerView.Adapter<?> adapter = new Gallery112217.PhotoAdapter(app, 10, null);
        FrameLayout root = new FrameLayout(app);
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(root);
        DetachingRecyclerView recycler = new DetachingRecyclerView(app);
        recycler.setAdapter(adapter);
        root.addView(recycler);
        // Removing it from the window detaches the recycler, and the assertion requires that to
        // clear its adapter.
        root.removeView(recycler);
        assertEquals(null, recycler.getAdapter());

        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(app, null);
        // A canvas that claims hardware acceleration with limits of 4096x2048. The assertions
        // require onDraw to copy those limits into TextureLimits and then turn drawing off for the
        // layout.
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        assertTrue(layout.willNotDraw());

        TextView title = new TextView(app);
        title.setId(android.R.id.title);
        title.setSingleLine(true);
        FrameLayout item = new FrameLayout(app);
        item.addView(title);
        // Binding must lift the single-line limit the title was given, leaving max lines at
        // Integer.MAX_VALUE so long titles wrap.
        new CustomCheckboxPreference(app).onBindViewHolder(PreferenceViewHolder.createInstanceForTests(item));
        assertEquals(Integer.MAX_VALUE, title.getMaxLines());
    }
}
