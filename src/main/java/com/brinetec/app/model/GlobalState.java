/*
 * Application subclass that holds process-wide state: the loaded project, the ad config, the state
 * machine, the update manager, the selected feed entry and contact, and one-shot pending report
 * and update objects. AdManager and the components reach it through AppUtils.initAppState. The
 * pending objects are handed out by take methods that clear them, so each object is consumed at
 * most once. onCreate turns on crash reporting and attaches build date data to every report.
 */
package com.brinetec.app.model;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Configures ACRA to send crash reports to the endpoint given here; this takes effect once
 * ACRA.init runs in onCreate.
 */
@ReportsCrashes(formKey="", formUri = "http://reports.example/remoting/androidacracrashreport.php")
public class GlobalState extends Application {
	private Project project;
	private AdConfig adConfig;
	private StateMachine stateMachine;
	private UpdateManager updateManager;
	private FeedEntry selectedFeedEntry;
	private Contact selectedContact;
	private DataSourceBaseObject pendingReport;
	private DataSourceBaseObject pendingUpdate;
	private ApplicationCallbacks fileStore;
	private boolean started = false;
	/**
	 * Public mutable flag that is not persisted, so it returns to false whenever the process
	 * restarts.
	 */
	public boolean interstitialShown = false;
	
	public Project getProject() {
		return project;
	}
	public void setProject(Project project) {
		this.project = project;
	}
	public AdConfig getAdConfig() {
		return adConfig;
	}
	public void setAdConfig(AdConfig adConfig) {
		this.adConfig = adConfig;
	}
	public StateMachine getStateMachine() {
		return stateMachine;
	}
	public void setStateMachine(StateMachine stateMachine) {
		this.stateMachine = stateMachine;
	}
	public UpdateManager getUpdateManager() {
		return updateManager;
	}
	public void setUpdateManager(UpdateManager updateManager) {
		this.updateManager = updateManager;
	}
	public FeedEntry getSelectedFeedEntry() {
		return selectedFeedEntry;
	}
	public void setSelectedFeedEntry(FeedEntry selectedFeedEntry) {
		this.selectedFeedEntry = selectedFeedEntry;
	}
	public Contact getSelectedContact() {
		return selectedContact;
	}
	public void setSelectedContact(Contact selectedContact) {
		this.selectedContact = selectedContact;
	}
	/**
	 * Returns the pending report and clears it, so each stored report is returned once. A second
	 * call returns null until setPendingReport runs again.
	 */
	public DataSourceBaseObject takePendingReport() {
		DataSourceBaseObject ret = pendingReport;
		pendingReport = null;
		return ret;
	}
	public void setPendingReport(DataSourceBaseObject pendingReport) {
		this.pendingReport = pendingReport;
	}
	/**
	 * Same take-and-clear pattern as takePendingReport, for the pending update.
	 */
	public DataSourceBaseObject takePendingUpdate() {
		DataSourceBaseObject ret = pendingUpdate;
		pendingUpdate = null;
		return ret;
	}
	public void setPendingUpdate(DataSourceBaseObject pendingUpdate) {
		this.pendingUpdate = pendingUpdate;
	}
	public ApplicationCallbacks getFileStore() {
		return fileStore;
	}
	public void setFileStore(ApplicationCallbacks fileStore) {
		this.fileStore = fileStore;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// ACRA.init must run before getErrorReporter is used, and running it early in onCreate
		// lets it capture crashes from the rest of startup.
		ACRA.init(this);
		ACRA.getErrorReporter().putCustomData("packageBuildDate", AppUtils.getBuildDate(this));
		// The empty-string prefix turns the timestamp into the String that putCustomData takes.
		ACRA.getErrorReporter().putCustomData("packageBuildDateTimestamp", "" + AppUtils.getBuildTimestamp(this));
	}
}
