/*
 * Rating model with off and on picture strings and a social key, rendered by a RatingControl. It
 * adds no search of its own.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.RatingControl;

public class RatingComponent extends Component {
    public String offPicture = "";
    public String onPicture = "";
    public String socialKey = "";
    
    @Override
    public AbstractControl createView(Context context) {
        return new RatingControl(context, this);
    }

}
