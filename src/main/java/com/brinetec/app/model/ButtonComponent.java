/*
 * Button model whose link string is searchable. search passes the link to Project.findSnippet and
 * returns that result or null, and createView builds a ButtonControl.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.ButtonControl;

public class ButtonComponent extends Component {
    public String link = "";

    @Override
    public AbstractControl createView(Context context) {
        return new ButtonControl(context, this);
    }

    @Override
    public TextResult search(Context context, String text) {
        TextResult result;
        result = Project.findSnippet(context, link, text);
        if(result != null)
            return result;
        return null;
    }
}
