/*
 * Runs the first download of games from the server in the background and then opens the intro
 * screen. cargaInicial only starts the task; the navigation happens in onPostExecute once the
 * download call returns.
 */
package com.syvilor.buskalo.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.syvilor.buskalo.activities.IntroActivity;
import com.syvilor.buskalo.api.ApiServer;

public class SplashActions {
	
	Context context;
	
	public SplashActions(Context context)
	{
		this.context=context;
		
	}

public void cargaInicial()
{
	
	new TaskGetJuegos().execute();
	
}


private class TaskGetJuegos extends AsyncTask< String, Void, String> {
	
	ProgressDialog d;
	private Exception exception;
	

	
	public TaskGetJuegos() {
	}

    protected void onPreExecute() {
    	
    } 
	
    protected String doInBackground(String... urls) {
        
    	
    	// The result of getJuegos is not read, so the intro screen opens whether or not the
    	// download worked.
    	ApiServer.getJuegos(context);
    	
            return "ok";
    }

    protected void onPostExecute(final String jsontext) {
			

		Intent intent=new Intent(context,IntroActivity.class);
		// NEW_TASK with CLEAR_TASK starts the intro screen in a fresh task and removes the
		// existing back stack, so Back cannot return to the splash screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		
    }
    
 }
 

}
