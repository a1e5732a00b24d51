package com.brinetec.app.model;

public class RotationSettings {
	final Theme theme;

	public String path;
	public RotationMode mode;
	
	public RotationSettings(Theme theme) {
		path = "";
		mode = RotationMode.APP_ROTATION_MODE_FORCE_PORTRAIT;
		this.theme = theme;
	}
}
