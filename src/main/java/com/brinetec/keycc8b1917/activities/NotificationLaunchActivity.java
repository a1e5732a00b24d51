/*
 * Handles a notification tap. If both the "title" and "text" extras are non-null and non-empty, it
 * shows a dialog whose OK listener receives the "actionurl" extra; otherwise it opens that URL at
 * once.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;

public class NotificationLaunchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        String actionUrl=getIntent().getStringExtra("actionurl");
        String title=getIntent().getStringExtra("title");
        String text=getIntent().getStringExtra("text");
        if((title!=null)&&(text!=null)&&(!title.equals(""))&&(!text.equals(""))){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(title).setMessage(text).setPositiveButton(R.string.ok,new NotificationLaunchDialogListener(this,actionUrl));
            AlertDialog dialog=builder.create();
            dialog.show();
        }else{
            openUrl(actionUrl);
        }
    }

    /**
     * Hands the URL to the state machine's browse with no further arguments, then finishes, so
     * this activity never stays on screen itself.
     */
    final void openUrl(String actionUrl){
        AppUtils.initAppState(this).getStateMachine().browse(this,actionUrl,null,null,null);
        finish();
    }
}
