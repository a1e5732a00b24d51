package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;

/**
 * Base of all layout elements. A plain Component creates no view and has no search hits;
 * subclasses override one or both.
 */
public class Component {
    public String cssClass = "";
    public String tag = "";
    /**
     * Sizes default to percent units rather than dp.
     */
    public SizeUnit sizeUnit = SizeUnit.SIZE_UNIT_PERCENT;
    public int minSize = 0;
    public int spacing = 0;
    /**
     * If set, this is the color of the background filled.
     */
    public String background = "";
    /**
     * Color of the border, used along with borderWidth.
     */

    public String borderColor = "#FFFFFF";
    /**
     * If set (along with borderColor) this is the width of the border.
     */
    public int borderWidth = 0;
    /**
     * The desired text color, if set.
     */
    public String textColor = "#FFFFFF";
    public int margin;
    /**
     * Padding inside of the component.
     */
    public int paddingTop = 0;
    public int paddingLeft = 0;
    /**
     * Used to contain margins if such are set.
     */
    public Insets outerInsets = new Insets(1, 1, 1, 1);
    /**
     * Used to contain paddings if such are set.
     */
    public Insets innerInsets = new Insets(1, 1, 1, 1);
    public boolean visible;
    public int weight;
    public GroupComponent parentGroup;
    public Step contentBlock;

    public AbstractControl createView(Context context) {
        return null;
    }

    public TextResult search(Context context, String text) {
        return null;
    }
}
