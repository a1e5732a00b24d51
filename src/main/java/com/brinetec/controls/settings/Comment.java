/*
 * Holds one comment as the page task fills it: author, text, date and vote counts, with identifier
 * -1 until then.
 */
package com.brinetec.controls.settings;

import java.util.Date;

public class Comment {
	public int identifier;
	public String name;
	public String comment;
	public Date date;
	public int votesUp;
	public int votesDown;
	final CommentsControl owner;
	
	protected Comment(CommentsControl owner) {
		this.owner = owner;
		identifier = -1;
		name = "";
		comment = "";
		votesUp = 0;
		votesDown = 0;
	}
}
