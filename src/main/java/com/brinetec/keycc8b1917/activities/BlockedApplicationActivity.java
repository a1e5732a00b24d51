/*
 * Shows a full-screen blocking screen with no title bar and a cancel button handled by
 * BlockedApplicationClickListener. The header and bottom bar are sized from the project theme's
 * bottom-bar height. It joins the cascade close: a child result code of 1 makes it finish through
 * the state machine, and it consumes every key press.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;

public class BlockedApplicationActivity extends Activity {

    protected GlobalState globalState;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.blockedapplication);

        globalState = AppUtils.initAppState(this);

        ScreenLayoutUtils.applyRotationMode(this);

        ((Button) findViewById(R.id.buttoncancel)).setOnClickListener(new BlockedApplicationClickListener(this));

        Project project = globalState.getProject();

        StyleHelper.setViewHeight(findViewById(R.id.stateheader), project.theme.bottomBar.height);

        StyleHelper.setViewHeightPx(findViewById(R.id.bottombar), project.theme.bottomBar.height);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is the cascade-close signal, so this screen finishes through the state
        // machine and passes the same result up to its own caller.
        switch (resultCode) {
            case 1:
            {
                Log.v("Make me Droid", "Cascade close: activity " + this);
                AppUtils.initAppState(this).getStateMachine().finishWithResult((Context) this);
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true; // all keys are swallowed so the blocked screen cannot be left
    }
}
