/*
 * Holds the text, link, font size, color and font family of a comments element; createView wraps
 * it in a CommentsControl.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.CommentsControl;

public class CommentsComponent extends Component {
    public String text = "";
    public String href = "";
    public int fontSize = 12;
    public String color = "#000000";
    public String fontFamily = "";

    @Override
    public AbstractControl createView(Context context) {
        return new CommentsControl(context, this);
    }
}
