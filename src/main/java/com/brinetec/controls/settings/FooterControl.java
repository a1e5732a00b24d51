/*
 * Inflates the footer layout for the given parent without attaching it, then sets the view's
 * height to the bottom bar height from the current project's theme. The project is read from app
 * state on each createView call.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.StyleHelper;

public class FooterControl extends AbstractControl {

    public FooterControl(Context context, Component model) {
        super(context, model);
    }

    @Override
    public void createView(ViewGroup parent, Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ctfooter, parent, false);
        Project project = AppUtils.initAppState(context).getProject();
        StyleHelper.setViewHeight(view, project.theme.bottomBar.height);
    }

}
