/*
 * Builds one CheckboxGroup per question on the given Screen, each with one CheckboxItem per answer
 * option. The selection, feedback, start and score fields stay at their defaults here.
 */
package com.brinetec.controls.settings;

import java.util.ArrayList;

import com.brinetec.app.model.Question;
import com.brinetec.app.model.Screen;

public class CheckboxGroupSet {
	
	public int selectedIndex = 0;
	
	public boolean showingFeedback = false;
	public boolean started = false;
	
	public int potentialScore = -1;
	public int userScore = -1;
	
	public ArrayList<CheckboxGroup> groups = new ArrayList<CheckboxGroup>();
	
	public CheckboxGroupSet(Screen screen) {
		
		// one group of checkbox items per question
		for(int k = 0; k < screen.questions.size(); k++) {
			
			final Question question = screen.questions.get(k);
			
			final CheckboxGroup checkboxGroup = new CheckboxGroup();
			
			for(int l = 0; l < question.answers.options.size(); l++) {
				
				CheckboxItem checkboxItem = new CheckboxItem();
				
				// Only the option index is copied; checked, value and view keep their CheckboxItem
				// defaults.
				checkboxItem.index = question.answers.options.get(l).index;
				
				checkboxGroup.items.add(checkboxItem);
			}
			
			groups.add(checkboxGroup);
		}
	}

}
