/*
 * One named entry in a group's control map, holding a stored object and its image kind.
 */
package com.brinetec.controls.settings;

public class ControlBinding {
    final GroupControl owner;
    
	public ImageType kind;
    public Object value;
    
    public ControlBinding(GroupControl owner) {
        this.owner = owner;
    }
}
