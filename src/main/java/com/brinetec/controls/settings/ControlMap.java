/*
 * Insertion-ordered map from control names to bindings, tied to the group that created it.
 */
package com.brinetec.controls.settings;

import java.util.LinkedHashMap;

public class ControlMap extends LinkedHashMap<String, ControlBinding> {
    final GroupControl owner;
    
	public ControlMap(GroupControl owner) {
		this.owner = owner;
	}

}
