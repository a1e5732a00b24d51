/*
 * Holds a name and an object stack for a ConfigParser; peekItem returns the top item when it is a
 * Component, otherwise the owner's rootElement.
 */
package com.brinetec.keycc8b1917.model;

import com.brinetec.app.model.Component;

import java.util.Stack;

class ParseContext 
{
    Stack<Object> stack;
    String name;

	final ConfigParser owner;

	public ParseContext(ConfigParser owner)
	{
		this.owner = owner;
        this.name = "";
        this.stack = new Stack<Object>();
	}
	
	public ParseContext(ConfigParser owner, String name)
	{
		this.owner = owner;
        this.name = "";
        this.stack = new Stack<Object>();
        this.name = name;
	}
	
    public Component peekItem()
    {
    	// Peeking an empty stack throws EmptyStackException.
    	return (stack.peek() instanceof Component) ? (Component)stack.peek() : owner.rootElement;
    }
}
