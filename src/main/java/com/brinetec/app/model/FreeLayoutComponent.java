/*
 * Group with a placeholder string and a scroll speed that defaults to 100, rendered by
 * FreeLayoutControl. ComponentHolder inspects its second child for a footer.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.FreeLayoutControl;

public class FreeLayoutComponent extends GroupComponent {
    public String placeholder = "";
    public int scrollSpeed = 100;

    @Override
    public AbstractControl createView(Context context) {
        return new FreeLayoutControl(context, this);
    }
}
