/*
 * Builds one page of the viewer from its arguments bundle. newInstance puts the source path,
 * title, caption and captions flag in the bundle, and hands the shared ImageCache over directly.
 * onCreateView reads those values back to fill the views and ask the cache for the photo.
 * setCaptionsVisible writes the flag back into the bundle before it touches any view. Because the
 * flag lives in the arguments, the caption state outlasts view recreation. The cache reference is
 * not in the bundle, so it is looked up again when it is missing.
 */
package com.mivorio.dev680484.app697375;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption. A long-press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_SRC = "src";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String src, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SRC, src);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        titleView = (TextView) view.findViewById(R.id.photo_title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Passes animate as false, so the first state is applied at once. Both text views are
        // assigned just above, so the visibility is applied here and not skipped.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        // A fragment restored by the pager after recreation comes back without its cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String src = args.getString(ARG_SRC);
        // Tagged before the load starts, so a result that arrives later can tell whether this view
        // still wants it.
        photo.setTag(src);
        BitmapDrawable cached = imageCache.loadBitmap(src, new ThumbnailCallback(photo, src));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // On a cache hit loadBitmap starts no load. Clearing the tag leaves the view as it is
            // after a late result has been applied.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Kept in the arguments, so a view made later, or the page restored after recreation, follows
     * it.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Updated before the null check, so a call made before onCreateView still takes effect
        // when the view is built.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // titleView is null until onCreateView runs, and then there is no view to show or hide
        // yet.
        if (titleView == null) {
            return;
        }
        for (View view : new View[]{titleView, captionView}) {
            if (animate) {
                // Fades from 0 to 1 when showing and from 1 to 0 when hiding, over the platform's
                // short animation time.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                view.startAnimation(fade);
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
