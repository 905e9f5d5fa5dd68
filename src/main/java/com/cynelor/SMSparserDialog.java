/*
 * Offered as a confirmation dialog; on the positive button it starts a background task that feeds
 * the body of every sent SMS into the keyboard predictor's language model. Before running, the
 * task checks that the keyboard service exists and has storage, queries the sent messages, and
 * cancels with a toast if any check fails or there are no rows; otherwise it may show a horizontal
 * progress dialog sized to the row count. The background loop updates the model one row at a time,
 * publishes progress every tenth row, closes the cursor and writes the user model. Afterwards the
 * progress dialog is dismissed, a toast reports success, a shared-preference flag records the
 * import and the notification with this class's id is cleared. Cancelling the progress dialog
 * cancels the task, which then stops at the next row and writes nothing.
 */
package com.cynelor;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.cynelor.keyboard.service.TouchTypeSoftKeyboard;
import com.cynelor.predictor.Predictor;

/**
 * A dialog  to parse SMS database 
 *
 */
public class SMSparserDialog extends DialogPreference{

    /**
     * Preference flag set to true after each completed import.
     */
    public static final String PREFERENCES_SMS_LEARNED = "notif_sms_parser_used";

    /**
     * Id of the notification that is cancelled once an import completes.
     */
    public static final int NOTIF_SMS_PARSER_ID = 182;


	/**
	 * The running import, kept so that the progress dialog can cancel it.
	 */
	private AsyncTask<Void, Integer, Boolean> mTask;
    private ProgressDialog mProgressDialog;
	protected Context mContext;

    public SMSparserDialog (Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
    }

    public void show() {
    	onClick();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        if (which == DialogInterface.BUTTON1){
            // true means the task shows and updates a progress dialog.
            mTask = new SMSparserTask(true).execute();
        }
    }


    /**
     * max is the row count, so progress values are cursor positions measured against it.
     */
    void showProgressDialog(String message, int max){

    	mProgressDialog = new ProgressDialog(mContext);

    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	mProgressDialog.setMax(max);
    	mProgressDialog.setMessage(message);
    	mProgressDialog.setCancelable(true);
    	// Backing out of the progress dialog cancels the running task.
    	mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancellCollectTask();
			}
		});
    	mProgressDialog.show();
    }

    void cancellCollectTask(){
		// Only a running task is cancelled; a pending or finished one is left as it is.
		if(mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING){
			mTask.cancel(true);
			mTask = null;
		}
    }
    
    void updateProgressDialog(Integer value){
    	// Ignored when the dialog is gone or hidden, so late progress updates do nothing.
    	if(mProgressDialog!=null && mProgressDialog.isShowing())
    		mProgressDialog.setProgress(value);
    }
    
    private void dismissProgressDialog(){
    	if(mProgressDialog!=null && mProgressDialog.isShowing()) {
    		mProgressDialog.dismiss();
    		mProgressDialog = null;
    	}
    }

    private class SMSparserTask extends AsyncTask<Void, Integer, Boolean> {

        private Cursor mCursor;
        private Predictor mPred;
        private boolean mShowProgress;

        public SMSparserTask(boolean showProgress) {
           mShowProgress = showProgress;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            TouchTypeSoftKeyboard service = TouchTypeSoftKeyboard.getInstance();

            Custom custom = Custom.get(mContext);
            
            if (service == null) {
                Toast.makeText(mContext, custom.getString(R.string.pref_sms_parser_no_keyboard),
                        Toast.LENGTH_LONG).show();
                // When a task is cancelled before it starts, doInBackground does not run and
                // onPostExecute is not called, so the learned flag stays unset.
                cancel(true);
                
            } else if (!service.getFluency().hasStorage()) {
                Toast.makeText(mContext, custom.getString(R.string.no_storage_msg),
                        Toast.LENGTH_LONG).show();
                cancel(true);
            } else {
                mPred = service.getPredictor();

                // Only the bodies of sent messages
                Uri uriSMSURI = Uri.parse("content://sms/sent");
                // Only the body column is asked for, so column 0 is the message text; the filter
                // keeps rows whose person field is null.
                mCursor = mContext.getContentResolver().query(uriSMSURI, new String[] { "body" },
                        "person is NULL", null, null);
    
                // No cursor, as when SMS access is unavailable, counts as no sent messages.
                Integer size = mCursor == null ? 0 : mCursor.getCount();
                
                // With no sent messages the task is cancelled before any progress dialog appears.
                if (size == 0) {
                    if (mCursor != null)
                        mCursor.close();
                    Toast.makeText(mContext, custom.getString(R.string.pref_sms_parser_no_sms),
                            Toast.LENGTH_LONG).show();
                    cancel(true);
                } else if (mShowProgress) {
                    showProgressDialog(custom.getString(R.string.pref_sms_parser_parsing), size);
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            
            // Stops at the next row once the task is cancelled.
            while (mCursor.moveToNext() && !isCancelled()) {
                // Each body is prefixed with "^ " before it is passed to the predictor, with true
                // as the second argument.
                mPred.updateLanguageModel("^ "+mCursor.getString(0),true);
                if (mShowProgress) {
                    int index = mCursor.getPosition();
                    // Positions start at 0, so progress is published at rows 0, 10, 20 and so on.
                    if(index%10 == 0){ // Update progressDialog every 10 iterations for performance.
                        publishProgress(index);
                    }
                }
            }
            mCursor.close();
            if(mShowProgress){
                // Publishing the maximum fills the bar before the dialog is dismissed.
                publishProgress(mProgressDialog.getMax());// finish it
            }
            // The user model is written once, after every row has been processed, and not when
            // the import was cancelled.
            if (!isCancelled())
                mPred.writeUserLanguageModel();

            // Always true, so onPostExecute always shows the success toast.
            return true;
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (mShowProgress) {
                updateProgressDialog(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            
            Custom custom = Custom.get(mContext);
            // Dismissed here on the UI thread, after the last progress update.
            dismissProgressDialog();

            if (result) {
                Toast.makeText(mContext, custom.getString(R.string.pref_sms_parser_parsed_ok),
                        Toast.LENGTH_LONG).show();
            }
            
            // Uses this preference's shared preferences; commit writes the flag synchronously.
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean( PREFERENCES_SMS_LEARNED, true );
            editor.commit();

            //Remove the notification
            NotificationManager notifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.cancel( NOTIF_SMS_PARSER_ID );
        }
    }



}
