/*
 * Screen that lays out a project group as a text table. onCreate finds the group by the "stateid"
 * extra and shows its title, caption image and subtitle. It then builds one TableRow per row, with
 * one inflated text cell per item, and the cells in a row share the display width evenly. The dock
 * is built from the group, a receiver for the restart action is held from onCreate to onDestroy,
 * and the back key goes straight to the state machine.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDDock;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Group;
import com.brinetec.app.model.TableEntryCell;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;

public class TableEntriesActivity extends Activity {
	
	protected Project appModel;
    protected Group tableState;
    //config
    TableRestartReceiver restartReceiver;
    GlobalState globalState;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.tableentries);
    	
    	//get active project, state and app info
    	globalState = AppUtils.initAppState(this);
    	appModel = globalState.getProject();
		String stateid = this.getIntent().getStringExtra("stateid");
		// The cast assumes the id names a Group; any other step type throws ClassCastException
		// here.
		tableState = (Group) appModel.findState(this, stateid);
        
		ScreenLayoutUtils.applyRotationMode(this);

		globalState.getStateMachine().onNotificationStart(this, tableState);
		
		//header/footer
    	MMDDock dock = new MMDDock(this, tableState);
        LinearLayout dockLayout = (LinearLayout) findViewById(R.id.bottombar);
        dockLayout.addView(dock, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        //icon + description
        TextView statetitle = (TextView) findViewById(R.id.statetitle);
        statetitle.setText(tableState.title);
		ImageView stateicon = (ImageView) findViewById(R.id.stateicon);
		AppUtils.loadImageInto(this, tableState.caption, stateicon, false);
		// The 15 px of bottom padding is added only when the caption or the subtitle is non-empty,
		// so empty parts take up no extra space.
		if (!tableState.caption.equals(""))
			stateicon.setPadding(0, 0, 0, 15);
		TextView maintext = (TextView) findViewById(R.id.maintext);
		maintext.setText(tableState.subtitle);
		if (!maintext.getText().toString().equals(""))
			maintext.setPadding(0, 0, 0, 15);
		
		TableLayout table = (TableLayout)findViewById(R.id.table);
		for (int i = 0; i < tableState.rows.size(); i++) {
			TableRow row = new TableRow(this);
			row.setPadding(0, 0, 0, 5);
			// A row with no items skips this loop, so the width division never divides by zero;
			// such a row is still added, empty.
			for (int j = 0; j < tableState.rows.get(i).items.size(); j++) {
				TableEntryCell item = tableState.rows.get(i).items.get(j);
				LayoutInflater factory = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				TextView cell = (TextView)factory.inflate(R.layout.tablecelltext, null);

				cell.setText(item.text);
				// Each cell gets the display width divided by the row's item count, minus the
				// table's whole horizontal padding: 720 px, 3 items and 10 px on each side give
				// 240 - 20 = 220 px.
				int width = this.getWindowManager().getDefaultDisplay().getWidth() / tableState.rows.get(i).items.size() - (table.getPaddingLeft()+table.getPaddingRight());
				cell.setWidth(width);
				row.addView(cell);
				// The cell is inflated with no parent, so it has layout params only after addView;
				// setting the weight before adding it would hit null params. Equal weights of 1
				// share the remaining space evenly.
				TableRow.LayoutParams param = (TableRow.LayoutParams) cell.getLayoutParams();
				param.weight = 1;
				cell.setLayoutParams(param);
			}
			table.addView(row);
		}

        restartReceiver = new TableRestartReceiver(this);
        registerReceiver(restartReceiver , new IntentFilter("com.brinetec.Restart"));

		ActivityTransitions.playGoAnimation(this);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		ActivityTransitions.playBackAnimation(this);
		
		// Result code 1 from a child makes this screen finish through the state machine too.
		switch (resultCode) {
		case 1:
			Log.v("Make me Droid", "Cascade close: activity " + this);
			AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
			break;
		default:
			break;
		}
    	
		super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("BrineTec", "ShowHTMLActivity is being destroyed");
		// Removes the receiver registered in onCreate, keeping the register and unregister calls
		// paired.
		unregisterReceiver(restartReceiver);
	}    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back never reaches the default handler: the state machine decides where to go from this
		// group, and the key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.initAppState(this).getStateMachine().goBack(this, tableState);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
