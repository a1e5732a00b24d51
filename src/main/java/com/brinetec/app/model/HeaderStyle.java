/*
 * BaseStyle extended with halo, separator, border, font style and dock item gradient settings;
 * fontStyle is a plain int starting at 0, and the dock item colours default to white at
 * transparency 50.
 */
package com.brinetec.app.model;

public class HeaderStyle extends BaseStyle {
	final Theme theme;

	public boolean haloVisible = false;
	public String separatorColor = "#000000";
	public boolean borderVisible = true;
	public String borderColor;
	public boolean separatorVisible = true;
	public int fontStyle = 0;
	public String dockItemStartColor = "#FFFFFF";
	public String dockItemEndColor = "#FFFFFF";
	public int dockItemStartColorTransparency = 50;
	public int dockItemEndColorTransparency = 50;

	public HeaderStyle(Theme theme) {
		super(theme);
		borderColor = "#000000";
		this.theme = theme;
	}
}
