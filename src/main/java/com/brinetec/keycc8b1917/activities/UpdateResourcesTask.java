/*
 * Downloads a new configuration and its resources in the background while filling the update
 * screen's progress bar. doInBackground fetches the configuration, then each listed resource in
 * order, and activates the configuration only if every step succeeded and initialized is still
 * set. Progress codes 0 to 3 mean start, configuration fetched, one resource done and finished.
 * Code 3 is sent on failure and success alike, and schedules UpdateCompleteRunnable 500 ms later.
 */
package com.brinetec.keycc8b1917.activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ProgressBar;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.UpdateManager;

class UpdateResourcesTask extends AsyncTask<Void, Integer, Void> {
	final UpdateAvailableActivity activity;
	/**
	 * Resources finished so far, counted on the UI thread and reset by code 0.
	 */
	int completedSteps;
	int maxSteps;
	
	UpdateResourcesTask(UpdateAvailableActivity activity) {
		this.activity = activity;
	}

	@Override
    protected Void doInBackground(Void... params) {
    	UpdateManager mgr = new UpdateManager(activity);
    	System.err.println("DO IN BACKGROUND STARTING!!!!");
    	publishProgress(0);
    	if(!mgr.fetchConfiguration()) {
    		System.err.println("Error during configuration update");
    		publishProgress(3);
    		activity.initialized = false;
    		return null;
    	}
    	maxSteps = mgr.resourcesToFetch.size();
    	publishProgress(1);
    	for(int i = 0; i < mgr.resourcesToFetch.size(); i++) {
    		// If initialized has been cleared during the download, the loop stops and the
    		// configuration below is not activated.
    		if(activity.initialized == false)
    			break;
    		if(!mgr.fetchResource(i)) {
        		System.err.println("Error during resource update");
        		publishProgress(3);
        		activity.initialized = false;
        		return null;
    		} else {
    			publishProgress(2);
    		}
    	}
    	if(activity.initialized)
    		mgr.activateConfiguration();
    	publishProgress(3);
    	activity.initialized = false;
		activity.paused = true;
		return null;
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
    	int prog = progress[0];
    	ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progress);
    	switch(prog) {
    	case 0:
    		bar.setProgress(0);
    		completedSteps = 0;
    		break;
    	case 1:
    		bar.setProgress(20);
    		break;
    	case 2:
    		// maxSteps is at least 1 here, because code 2 is only sent from inside the resource
    		// loop.
    		completedSteps++;
    		// Resource downloads fill the range from 20 to 80
    		bar.setProgress(20 + completedSteps * 60 / maxSteps);
    		break;
    	case 3:
    		bar.setProgress(100);
    		final Runnable r = new UpdateCompleteRunnable(this);
            // The Handler is created in this UI-thread callback, so the restart runs on the UI
            // thread after 500 ms.
            new Handler().postDelayed(r, 500);
    		break;
    	default:
    	}
    }
}
