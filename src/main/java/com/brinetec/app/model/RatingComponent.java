package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.RatingControl;

public class RatingComponent extends Component {
    public String url = "";
    public String title = "";
    public String html = "";
    
    @Override
    public AbstractControl createView(Context context) {
        return new RatingControl(context, this);
    }

}
