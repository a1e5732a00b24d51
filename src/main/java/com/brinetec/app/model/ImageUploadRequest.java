package com.brinetec.app.model;

import com.brinetec.controls.settings.ImageType;

/**
 * An image of a form to upload before the form is sent (see StateResolver.uploadImage)
 */
public class ImageUploadRequest {
	public String serverUrl;
	public String account;
	public String appKey;
	public String deviceId;
	/** PICTURE: content is the Uri of a picture; BITMAP: content is a Bitmap */
	public ImageType imageType;
	public Object content;
}
