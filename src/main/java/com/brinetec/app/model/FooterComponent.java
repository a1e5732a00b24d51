/*
 * Footer model whose checked flag, true by default, is what ComponentHolder.isCheckedChild reports
 * when the footer is a free layout's second child.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.FooterControl;

public class FooterComponent extends Component {
    public boolean checked = true;

    @Override
    public AbstractControl createView(Context context) {
        return new FooterControl(context, this);
    }
}
