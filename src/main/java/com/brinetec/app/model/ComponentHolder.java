package com.brinetec.app.model;

import android.content.Context;

/**
 * Step that holds a single component. Search is delegated to it and yields null when no child is
 * set.
 */
public class ComponentHolder extends Step {
    public Component child = null;

    @Override
    public TextResult find(Context context, String text) {
        return child != null ? child.search(context, text) : null;
    }
    
    /**
     * @return true if the child is a scroll component whose second
     * child (the footer, as FreeLayoutControl reads it) is a checked FooterComponent.
     */
    public boolean isCheckedChild() {
        boolean hasValidChild = false;
        if(child instanceof FreeLayoutComponent) {
            GroupComponent sc = (GroupComponent)child;
            // Index 1 is read only after at least two children are confirmed, so shorter groups
            // give false.
            if(sc.children.size() >= 2) {
                if(sc.children.get(1) instanceof FooterComponent) {
                    FooterComponent cc = (FooterComponent)sc.children.get(1);
                    hasValidChild = cc.checked;
                }
            }
        }
        return hasValidChild;
    }
}
