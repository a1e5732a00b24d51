package com.brinetec.app.model;

import java.io.Serializable;

/**
 * A phone book entry (<contact> of a "phonebook" state)
 */
public class Contact implements Serializable {
	public String firstName = "";
	public String lastName = "";
	public String position = "";
	public String company = "";
	public String mainPhone = "";
	public String secondaryPhone = "";
	public String email = "";
	public String notes = "";
	public String picture = "";
}
