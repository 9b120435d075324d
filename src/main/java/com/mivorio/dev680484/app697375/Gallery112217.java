/*
 * Shows a grid or list of thumbnails for photos bundled as assets and lets the user open one, set
 * it as wallpaper or share it. onCreate sizes square columns from the display and builds a
 * PhotoAdapter whose view holders send taps to onItemClick and build a context menu. Each menu
 * item's group id picks the action, and its item id carries the adapter position into
 * onContextItemSelected. Setting a wallpaper first checks the storage write permission, keeping
 * the position in pendingPosition until onRequestPermissionsResult. It then either streams the
 * asset into WallpaperManager or copies it to public Pictures, registers it with MediaStore and
 * offers a "set as" chooser. wallpaperPending is raised before a direct set and cleared by a
 * wallpaper-changed receiver that shows a success toast.
 */
package com.mivorio.dev680484.app697375;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery112217 extends MivorioActivity implements OnItemClickListener {

	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    
    /**
     * Set to 2 when a wallpaper is requested; the rationale dialog's positive button passes this
     * value to requestPermissions, so it must match the case handled in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position waiting for the permission answer; onRequestPermissionsResult passes it to
     * setWallpaper, because the result callback carries no position of its own.
     */
    private int pendingPosition;
    
    /**
     * Fixed once when the class loads, from FeatureFlags; it gates the wallpaper menu entry, the
     * context-menu listener and both wallpaper methods.
     */
    private static boolean canSetWallpaper;
    static {
    	canSetWallpaper = (!FeatureFlags.isWallpaperDisabled());
    }
    
    private static boolean canShare;
    static {
    	canShare = true;
    }
    
    /**
     * Static, so one helper is shared by every instance of this screen and keeps its state across
     * recreations.
     */
    private static MivorioActivity.InterstitialHelper adHelper;
    static {
        adHelper = new MivorioActivity.InterstitialHelper();
    }

	private Uri copyAssetToPictures(int pos, boolean creatingWallpaperFile) {
		
		String assetFileName = getPhotoPath(pos);
		
		if (assetFileName != "")
		{
			Uri assetUri = Uri.parse(assetFileName);
			if (assetUri != null) {
				String name = assetUri.getLastPathSegment();
		    	String extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
		    	if (creatingWallpaperFile == true) {
		    		if (name == null || "".equals(name)) {
		    			name = "wallpaper";
		    			extension = ".jpg";
		    		}
		    		else {
		    			extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
		    			name = "wallpaper";
		    		}
		    	}
		    	else {
		    		if (name == null || "".equals(name)) {
		    			name = "image";
		    			extension = ".jpg";
		    		}    	    			
		    	}	    	
		    	// From API 8 the public Pictures directory comes from the platform; older devices
		    	// build the same path by hand under external storage.
		    	File pictures;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
								File.separator + "Phoenix Wallpapers");
				}
				else {
					pictures = new File(Environment.getExternalStorageDirectory() + File.separator 
								+ Environment.DIRECTORY_PICTURES + File.separator + "Phoenix Wallpapers");
				}
				if (!pictures.exists()) {
					pictures.mkdirs();
				}
				String newFilePath = pictures.getAbsolutePath();
				if (newFilePath != null) {
					newFilePath = uniqueFileUri(newFilePath, name, extension);
				}
				Uri newUri = null;
				File newFile = null;
				if (newFilePath != null) {
					newUri = Uri.parse(newFilePath);
					if (newUri != null) {
						String newFileName = newUri.getPath();
						newFile = new File(newFileName);
					}			
				}
				if(newFile != null){
					try {
						copyStream(getResources().getAssets().openFd(assetFileName), newFile);
						// Tells the media scanner about the new file so gallery apps and
						// MediaStore can find it.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
				        sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						newFile.delete();
					}
				}
				return newUri;
			}
		}
		return null;
    }
    
    /**
     * Copies the whole asset into output through an 8 KB buffer until read returns -1. Both
     * streams are closed in finally even when the copy fails, and any IOException is logged and
     * rethrown so the caller can delete the file.
     */
    private static void copyStream(AssetFileDescriptor asset, File output)
            throws IOException {
        InputStream input = null;
        OutputStream out = null;
        try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(output));
			
			while (true) {
			     int read = input.read(buffer);
			     if (read == -1) {
			    	 break;
			     }
			     out.write(buffer,0,read);
			}
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
            	if (input != null)
            		input.close();
            	if (out != null)
            		out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Maps a grid position to an asset path under "Gallery112217/gallery_0/" using the photo_files
     * array; an empty array entry gives "", which every caller treats as "no photo". A position
     * outside the array throws.
     */
    private String getPhotoPath(int pos) {
		String assetFileName = null;
		String[] photoFiles = getResources().getStringArray(R.array.Gallery112217_photo_files);
		if (!"".equals(photoFiles[pos])) {
			assetFileName = "Gallery112217/gallery_0/" + photoFiles[pos];
		}
		else {
			assetFileName = "";
		}
		return assetFileName;
	}
    
    private static String uniqueFileUri(String dirName, String name, String extension) {
    	String fileName = name+extension;
    	File file = new File(dirName, fileName);
    	int count = 0;
    	while (file.exists()) {
    		count++;
    		fileName = name+count+extension;
    		file = new File(dirName, fileName);
    	}
    	return "file://" + dirName + File.separator + fileName;
    }
    
    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content Uri (collection Uri plus "/id"). If there is no row and the file exists,
     * a new row holding just that path is inserted and the insert's Uri is returned; otherwise
     * null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
		String path = file.getAbsolutePath();
		ContentResolver cr = context.getContentResolver();
		String[] projection = { MediaStore.Images.Media._ID };
		String selection = MediaStore.Images.Media.DATA+"=? ";
		String[] selectionArgs = { path };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		
		//File exists already
		if (cur != null && cur.moveToFirst()) {
			int id = cur.getInt( cur.getColumnIndex( MediaStore.MediaColumns._ID ) );
			cur.close();
			Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ));			
			return uri;
		}
		
		//Since it doesn't exist, create the file record in MediaStore
		else {
			// The cursor is closed on both branches before returning, so the query never leaves it
			// open.
			if (cur != null) cur.close();
			if(file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else {
				return null;
			}
		}
	}
    
    @Override
    protected final boolean shouldShowBackButton() {
    	return false;
    }
    
    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }
    
    @Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery112217_activity_title);
	}
    
    @Override
	protected final boolean shouldShowInterstitial() {
		// The "none" argument is passed as is to the shared helper, which decides whether an
		// interstitial is shown.
		return adHelper.shouldShow(this, "none");
	}   

    @Override protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
	public final void setupAds() {
        super.setupAds();
        AdManager.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Item ids are adapter positions and group ids are actions, both set in
     * PhotoViewHolder.onCreateContextMenu: group 1 sets the wallpaper and group 3 shares. Group 2
     * is consumed with no action. Any other group, or id -1, goes to the superclass.
     */
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		if (position != -1) {
			switch(item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					permissionRequestCode = 2;
					pendingPosition = position;
					// Writing the copy to public Pictures needs storage permission. Without it the
					// request is made here and the work resumes in onRequestPermissionsResult.
					// With it, the wallpaper is set at once.
					if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							//display explanation for permission request 
							String message = getString(R.string.file_save_permission_request);
							// Only the positive button is handled; cancel just closes the dialog,
							// so nothing further happens for that position.
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery112217.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										break;
									}
								}
							};								  			
							new AlertDialog.Builder(this).setMessage(message)
								.setPositiveButton(android.R.string.ok, dialogClickListener)
								.setNegativeButton(android.R.string.cancel, dialogClickListener)
								.create().show();
						}
						else
						{
							// No explanation needed, we can request the permission.
						    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
						
					} else {
						setWallpaper(position);
					}
				}
				break;
			
			case 2:
				break;
			
			case 3:
				if (canShare) {
					doNativeShare(position);
				}
				break;
			
			default:
				return super.onContextItemSelected(item);
			}
		}
		else {
			return super.onContextItemSelected(item);
		}
		return true;
	}
    
    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay balanced or the
     * unregister call throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	final class WallpaperChangeReceiver extends BroadcastReceiver {

	    @Override
	    public final void onReceive(Context context, Intent intent) {
	    	// Any wallpaper change fires this broadcast, so the flag makes sure the toast appears
	    	// only after this screen has set the wallpaper itself, and only once.
	    	if (wallpaperPending) {
	    		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	    		wallpaperPending = false;
	    	}
	    }
	}
	
	/**
	 * Opens the detail screen for the tapped position, passing it as "index_position". The class
	 * is looked up by name at run time, and if it is not found the tap is silently ignored.
	 */
	@Override
	public final void onItemClick(int position) {
		try {
            Class<?> intentClass = Class.forName("com.mivorio.dev680484.app697375." + "Gallery112217_Content");
	        Intent intent = new Intent(this, intentClass);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.putExtra("index_position", position);
	        ActivityStarter.start(this, intent);
	    } catch (ClassNotFoundException e) {
	    }
	}
	
	/**
	 * -1 means not yet resolved; onCreate fills it in once from GalleryIndexResolver before
	 * initActivity runs.
	 */
	int startIndex = -1;
	private int lastIndex = -1;
	private boolean wallpaperPending = false;
	private int columnWidth = 0;
	private int columnCount = 0;
	// 0: list, 1: grid
	private int layoutMode = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        // Registered before any wallpaper can be set from this screen, so the change broadcast
        // that follows a direct set is not missed.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);        
    
        if (startIndex == -1) { 
            startIndex = GalleryIndexResolver.resolve(this);
        }
        initActivity();      

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
        	
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	// Aims for a cell about one third of the shorter side, then fits whole columns across
        	// the width. At 1080x1920, min(360,640)=360, giving 3 columns of 360. At 1920x1080,
        	// 360 gives 5.33, so 6 columns, and the width becomes 1920/6=320.
        	columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/columnWidth;
            if(columnCount < ((double) display.getWidth()/columnWidth))
            	columnCount++;
            // Spreads the width evenly over the rounded-up column count so the cells fill the row;
            // the adapter uses this value as the square thumbnail size.
            columnWidth = display.getWidth()/columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
            case 0:
            default:
            	layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
            	layoutManager = new GridLayoutManager(this, columnCount);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);	        
            
            adapter = new PhotoAdapter(this, columnWidth, this);	        
            // Spacing between cells is added only in grid mode; layoutMode is fixed at 1 here.
            if (layoutMode == 1){
	    		recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
	    	}
            recyclerView.setAdapter(adapter);
        }
        AdManager.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Code 2 is the storage permission asked for by the wallpaper menu entry. An empty result
     * array means the request was cancelled, and then nothing is done. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	setWallpaper(pendingPosition);
                } 
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
     
    @Override
    public void onResume() {
        super.onResume();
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
     * Does nothing when the wallpaper feature is off. On the direct path, an asset with an empty
     * entry is skipped without feedback.
     */
    private void setWallpaper(int pos) {
		if (canSetWallpaper) {
			// Before API 9, and when the helper does not prefer the chooser, the asset is streamed
			// straight into WallpaperManager. Otherwise the user picks an app through a "set as"
			// chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)&&(WallpaperHelper.prefersChooser()==false)) {
				String assetFileName = getPhotoPath(pos);
				if (assetFileName != "")
				{
					try {
			    		// Raised before setStream so the wallpaper-changed broadcast finds it
			    		// true; it is lowered again when opening or streaming the asset fails.
			    		wallpaperPending = true;	    		
			            InputStream is = getResources().getAssets().open(assetFileName);
			    		WallpaperManager.getInstance(this).setStream(is);
			    		is.close();
					} catch (IOException e) {
						wallpaperPending = false;
			    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}	
			}
			else {
				openSetAsDialog(pos);
			}
		}
	}
    
    /**
     * Copies the asset to public storage and looks up or creates its MediaStore row, because the
     * "set as" chooser needs a content Uri. It then offers apps that can attach the image, with
     * read and write grants on that Uri.
     */
    private void openSetAsDialog(int pos) {
		if (canSetWallpaper) {
			String assetFileName = getPhotoPath(pos);
			if (assetFileName != "")
			{
				// canSetWallpaper is always true at this point, so the copy is named "wallpaper"
				// plus the asset's extension.
				Uri uri = copyAssetToPictures(pos, canSetWallpaper);
				File file = new File(uri.getPath());
				Uri newUri = findOrInsertMediaUri(Gallery112217.this, file);
				if (newUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType( newUri, "image/*" );
					intent.putExtra("mimeType", "image/*" );
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						Gallery112217.this.startActivity(chooser);
					}
					catch (ActivityNotFoundException exception) {
						// When no app can handle the chooser, WallpaperHelper's fallback is shown
						// if it has one; otherwise the asset is streamed straight into
						// WallpaperManager, as on the old-device path.
						if( WallpaperHelper.hasFallback() ) {
							WallpaperHelper.showFallback(this);
						}
						else {
							try {
								if (assetFileName != "")
								{
									try {
										wallpaperPending = true;
							            InputStream is = getResources().getAssets().open(assetFileName);
							    		WallpaperManager.getInstance(Gallery112217.this).setStream(is);
							    		is.close();
									} catch (IOException e) {
										wallpaperPending = false;
							    		Toast.makeText(Gallery112217.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}			
							} catch(NullPointerException npe) {
				    		}
						}
					}
				}
			}
		}
	}
    
    /**
     * Shares the asset through the app's FileAssetProvider. The asset path is appended to the
     * provider's content Uri, so no file is copied first. An empty photo entry means no chooser is
     * started.
     */
    private void doNativeShare(final int pos) {
    	Intent intent = null;
    	
    	if (canShare) {
    		intent = new Intent(Intent.ACTION_SEND);
    		intent.setType("image/jpeg");
    		String assetFileName = getPhotoPath(pos);
	    	if (assetFileName != "")
    		{
	    		Uri uri = Uri.parse("content://com.mivorio.dev680484.app697375.provider.FileAssetProvider/" + assetFileName);
	    		intent.putExtra(Intent.EXTRA_STREAM, uri);
	    		intent = Intent.createChooser(intent, getString(R.string.share_using));	    		
    		}
	    	else {
	    		intent = null;
	    	}
    	}
    	
    	if (intent != null) startActivity(intent);
    }

  //A simple adapter which displays images in a grid.
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>
    {
        /**
         * Shared cache from ImageCache.getInstance; thumbnails may be returned from memory or
         * delivered later through a callback.
         */
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        Resources resources;
        /**
         * The grid reads its file names from photo_index_files, while getPhotoPath reads
         * photo_files; both are indexed by the same adapter position.
         */
        int photoFilesArrayId = R.array.Gallery112217_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;
        private OnItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int columnWidth, OnItemClickListener listener)
        {        	
        	inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = columnWidth;
            itemClickListener = listener;
        }
        
        /**
         * One cell per entry in photo_index_files, empty entries included.
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }        
        
        @Override
		public final void onBindViewHolder(PhotoViewHolder holder, final int position) {
			if (holder != null) {
				PhotoViewHolder viewHolder = holder;
				if (viewHolder != null) {
					ImageView thumbView = viewHolder.thumbnail;
					if (thumbView != null)
					{
				        // Load the thumbnail, using the cache when possible.
				        String assetFileName = "Gallery112217/gallery_0/" + photoFiles[position];
				        ThumbnailCallback bitmapCallback = new ThumbnailCallback(thumbView, assetFileName);
				        // The tag stores which asset the view is waiting for while a load is
				        // outstanding. It is cleared when the cache returns the bitmap at once,
				        // because nothing is then pending.
				        thumbView.setTag(assetFileName);
				        BitmapDrawable cachedBitmap = imageCache.loadBitmap(assetFileName, bitmapCallback);
				        if (cachedBitmap != null) {
				            thumbView.setImageDrawable(cachedBitmap);
				            thumbView.setTag(null);
				        }
			        }
				}
			}
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each cell is sized to thumbnailSize by the holder, so cells stay square and match
			// the grid's column width.
			View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent,false);
			PhotoViewHolder viewHolder=new PhotoViewHolder(view, thumbnailSize, itemClickListener);
			return viewHolder;
		}

	    // ViewHolder for each item in the RecyclerView
	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
	    {
	    	/**
	    	 * The activity as listener, so taps reach onItemClick with the holder's current
	    	 * adapter position.
	    	 */
	    	private OnItemClickListener clickListener;
	    	ImageView thumbnail = null;
	    	
	        public PhotoViewHolder(View itemView, int columnWidth, OnItemClickListener listener)
	        {
	            super(itemView);
	            clickListener = listener; 
	            itemView.setOnClickListener(this);
	            // A long press builds a menu only when at least one of wallpaper or share is
	            // enabled; otherwise no menu listener is attached.
	            if (canSetWallpaper || canShare) {
	            	itemView.setOnCreateContextMenuListener(this);            
	            }
	            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail); 
	            if (thumbnail != null) {
	            	// Forces a square of columnWidth by columnWidth, replacing whatever size the
	            	// layout file sets.
	            	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
	            }
	        }
	        
	        @Override
	        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	        	// The adapter position becomes each item's id, and the group id (1 wallpaper, 3
	        	// share) tells onContextItemSelected which action to run.
	        	int position = getAdapterPosition();
	    		menu.setHeaderTitle(R.string.photo_context_menu_title);
	    		if (canSetWallpaper) {
	    			menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	    		}
	    		if (canShare) {
	    			menu.add(3, position, 0, R.string.photo_context_menu_share);
	    		}
	    	}
	        
	        @Override
	        public final void onClick(View view) {
	        	if (clickListener != null) {
	        		// getAdapterPosition can return -1 while the list is changing; that value is
	        		// passed to onItemClick unchanged.
	        		int position = getAdapterPosition();
	        		clickListener.onItemClick(position);
	        	}
	        }
	    }
	}
}
