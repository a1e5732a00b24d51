/*
 * Text to share; the fields start as empty strings so targets can call equals on them.
 */
package com.brinetec.keycc8b1917.social;

import java.io.Serializable;

public class ShareContent implements Serializable { 
	public String subject = "";
	public String body = ""; 
	public String prefix = ""; 
}
