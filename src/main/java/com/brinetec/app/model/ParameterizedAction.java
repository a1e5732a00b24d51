package com.brinetec.app.model;

/**
 * "form:formName": the list of the entries of a form stored on the application server
 */
public class ParameterizedAction extends DataSourceAction {

	@Override
	public void perform(DataSourceManager manager) {
		FormSubmitter.startFormFetch(manager.getListener(), manager, manager.getState(), manager.getCurrentFetch());
	}
}
