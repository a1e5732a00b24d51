package com.brinetec.controls.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinetec.app.R;
import com.brinetec.controls.MMDImageView;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ImageComponent;
import com.brinetec.app.model.ImageTransition;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StateResolver;
import com.brinetec.app.model.TouchTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 
 * Picture
 *
 */
public class PictureControl extends AbstractControl {

	// regions

	protected ImageComponent imageModel;

	/**
	 * Set only when setValue receives a Bitmap. While it is not null, it takes precedence over the
	 * model's source in loadImage and getUri.
	 */
	protected Bitmap bitmap = null;
	public  Uri imageUri = null;

	protected MMDImageView imageView = null;

	// constructor
	public PictureControl(Context ctx, Component model) {
		super(ctx, model);
		this.imageModel = (ImageComponent)model;
	}

	// overrides
	@Override
	public void createView(ViewGroup parentView, Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false, so the parent adds the view itself. The layout's root
		// must be an MMDImageView, or the cast below fails.
		view = layoutInflater.inflate(R.layout.ctpicture, parentView, false);
		imageView = (MMDImageView)view;
		imageView.setControl(this);

		imageView.setBackgroundColor(model.borderColor, model.borderWidth);
		imageView.setBorder(model.textColor, model.paddingLeft);

		imageView.setScaleType(ScreenLayoutUtils.scaleTypeOf(imageModel.scaleMode));
		
		// loadImage uses view, so it must run after the inflate above.
		loadImage();

		// An empty tag means the picture gets no click listener and does not browse. model.tag
		// must not be null, or equals throws.
		if (!model.tag.equals("")) {
			view.setOnClickListener(new PictureClickListener(this));
			
			((TouchTarget) view).setWantsToShowSomething(true);
		}

		ScreenLayoutUtils.setPaddingDp(view, 
				model.outerInsets.left, model.outerInsets.top, 
				model.outerInsets.right, model.outerInsets.bottom);
	}

	@Override
	public void onStart() {
		super.onStart();
		loadImage();
	}

	@Override
	public void onStop() {
		// When no bitmap was set, the loaded image is cleared from the view on stop, and onStart
		// loads it again through loadImage. A bitmap given through setValue is left in place.
		if (bitmap == null)
			((ImageView)view).setImageBitmap(null);
		super.onStop();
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
	public void release() {
		if (view != null) {
			((ImageView)view).setImageBitmap(null);
		}		
		super.release();
	}

	private void loadImage() {
		GlobalState app = AppUtils.initAppState(context);
		
		// make sure the component is visible
		view.setVisibility(View.VISIBLE);
		
		// show the bitmap set through setValue
		if (bitmap != null) {
			setValue(bitmap);
		}
		
		// otherwise show the default one included in the app
		else if (!imageModel.source.startsWith("ds://"))
		{
			// The source is appended directly to the app directory path for the app_key string, so
			// it is treated as a relative path.
			String pictureFile = AppUtils.getAppDirPath(context.getString(R.string.app_key)) + imageModel.source;
			try {
				// Both branches load the bitmap scaled to the control's pixel width and height;
				// the fading branch also turns on fading-edge drawing.
				if (imageModel.transition == ImageTransition.FADING)
				{
					((ImageView)view).setImageBitmap(app.getFileStore().loadBitmap(pictureFile, getWidthPx(), getHeightPx()));
					((MMDImageView)view).setDrawFadingEdges();
				}
				else
					((ImageView)view).setImageBitmap(app.getFileStore().loadBitmap(pictureFile, getWidthPx(), getHeightPx()));
			} catch (OutOfMemoryError e) {
				// An out-of-memory error while loading is caught, so the screen still builds, but
				// the view is left without this image.
				e.printStackTrace();
			}
		} else {
			// picture provided by a data source
			String url;
			// Stays false when no data source resolves or the URL is null or empty. It decides
			// below whether a clickable picture is hidden.
			boolean usesURL = false;
			DataSourceBaseObject dsObj = DataSourceManager.resolveDataSource(this);
			
			if (dsObj != null) {
				url = dsObj.resolveDsUrl(context, imageModel.source);
				if (url != null && !url.equals("")) {
					usesURL = true;
					
					// check if the url is a stored state local file we give precedence (temp file)
					url = url.trim();
					if (url.startsWith("mmdrst://")) {
						String tempFilePath = StateResolver.resolveFilePath(context, url);
						if (tempFilePath != null)
							com.a.a.c.a((ImageView)view, tempFilePath, null, (imageModel.transition == ImageTransition.FADING));
					}
						
					// otherwise it is a http url so we have to fetch the data remotely
					else if (url.startsWith("http://") || url.startsWith("https://"))
						com.a.a.c.a((ImageView)view, url, null, (imageModel.transition == ImageTransition.FADING));					
				}
			}

			// A non-empty URL with any other scheme still counts as used, so the view stays
			// visible even though nothing is loaded into it.
			if (!usesURL)
				if (imageModel.clickable)
					view.setVisibility(View.GONE);
		}		
		
	}
	
	@Override
	public void setValue(Object data) {

		super.setValue(data);
		if (view == null)
			return; // a data item given before the view is built

		ImageView imageView = (ImageView)view;

		// Data that is not a Bitmap leaves the shown image and the stored bitmap unchanged.
		if (data instanceof Bitmap) {
			
			this.bitmap = (Bitmap)data;
			imageView.setImageBitmap(this.bitmap);
			
		}
		
		// Visibility is reset on every call: a null value hides a clickable picture, and any other
		// value shows it. For example, setValue(null) on a clickable picture makes it GONE, while
		// the bitmap field keeps its earlier value.
		view.setVisibility(View.VISIBLE);
		if (imageModel.clickable && data == null)
			view.setVisibility(View.GONE);
	}

	@Override
	public Uri getUri() {

		Uri uri = null;
		
		// the bitmap set through setValue is the one shown (see loadImage)
		if (bitmap == null && !imageModel.source.startsWith("ds://"))
		{
			String pictureFile = AppUtils.getAppDirPath(context.getString(R.string.app_key)) + imageModel.source;
			uri = Uri.fromFile(new File(pictureFile));
		} else if (bitmap == null && imageModel.source.startsWith("ds://")) {
			DataSourceBaseObject dsObj = DataSourceManager.resolveDataSource(this);
			if (dsObj != null) {
				
				String url = dsObj.resolveDsUrl(context, imageModel.source);
				String path;
				
				// check if the url is a stored state local file we give precedence (temp file)
				if (url != null && url.startsWith("mmdrst://")) {
					url = StateResolver.resolveFilePath(context, url);
				} 
				
				// com.a.a.c.b receives the resolved URL or state file path, which may be null. A
				// null result skips the copy, and getUri returns null.
				path = com.a.a.c.b(url);
				if (path != null) {
					// copy the local image to a temporary file
					try {
				
						// Every call writes to the same openpicture.png in the app directory, so a
						// later call overwrites the file that an earlier Uri points to.
						String tempUri = AppUtils.getAppDirPath(AppUtils.initAppState(context).getString(R.string.app_key)) + "openpicture.png";

						AppUtils.copyFile(new File(path), new File(tempUri));
						
						return Uri.parse("file://"+ tempUri);
					}	
					catch(Exception e) {
						e.printStackTrace();
					}
					
				}
							
			}
		}
		else if (bitmap != null)  {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);		
			
			// insertImage adds the bitmap to the device's media store with the title Title and
			// returns its content URI as a string, which is parsed into the returned Uri.
			return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
		}
		
		return uri;
	}
}
