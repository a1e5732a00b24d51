/*
 * Container model holding an ordered list of child components, a layout name and a column count.
 * search is depth-first: it asks each child in list order and returns the first non-null result,
 * so a nested group is searched completely before the siblings that follow it. An empty list gives
 * null.
 */
package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.GroupControl;

import java.util.ArrayList;

public class GroupComponent extends Component {
    public String layoutName = "";
    public ArrayList<Component> children = new ArrayList<Component>();
    public int columns;

    @Override
    public AbstractControl createView(Context context) {
        return new GroupControl(context, this);
    }

    @Override
    public TextResult search(Context context, String text) {
        for(int i=0; i < children.size(); i++) {
            TextResult result = children.get(i).search(context, text);
            if(result != null) 
                return result;
        }
        return null;
    }
}
