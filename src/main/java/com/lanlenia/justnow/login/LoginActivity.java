/*
 * Drives sign-in. The login button checks the network and the two fields, then
 * ValidateUserAsyncTask sends the credentials through LoginRepository off the main thread. The
 * answer is passed to isHavingErrorResponse. If it is not flagged and holds Token and UserId, both
 * are stored through CommonUtils. Then UpdateDeviceInfoAsyncTask registers the device, a broadcast
 * to SetAlarmReceiver schedules polling, and WebActivity opens with the credentials as a
 * form-encoded post body before this screen finishes. The device task reads the user id back from
 * CommonUtils, so the id must be stored before that task starts.
 */
package com.lanlenia.justnow.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlenia.justnow.BaseCompatActivity;
import com.lanlenia.justnow.JustNowApplication;
import com.lanlenia.justnow.R;
import com.lanlenia.justnow.general.AnimationHanndler;
import com.lanlenia.justnow.general.ConstantValueHandler;
import com.lanlenia.justnow.general.CustomProgressDialog;
import com.lanlenia.justnow.general.FontHandler;
import com.lanlenia.justnow.notification.SetAlarmReceiver;
import com.lanlenia.justnow.utils.AsteriskPasswordTransformationMethod;
import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.utils.Logger;
import com.lanlenia.justnow.webhandler.WebActivity;

import java.io.IOException;

import okhttp3.FormBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseCompatActivity implements View.OnClickListener {

    private EditText usernameEditText, passwordEditText;
    private Button loginButton;
    private static final String TAG = "LoginActivity";
    private JustNowApplication justNowApplication;
    private CommonUtils comUtils;
    private CustomProgressDialog customProgressDialog;
    private LoginRepository loginRepository;
    private Logger logger;
    /**
     * Holds only the most recent validation task, because each tap replaces it; onDestroy cancels
     * just this one.
     */
    private ValidateUserAsyncTask validateUserAsyncTask;
    private UpdateDeviceInfoAsyncTask updateDeviceInfoAsyncTask;
    /**
     * Set by the first back press and cleared by a runnable posted for five seconds later;
     * onKeyDown reads it to decide whether to minimize.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);
        logger = Logger.getInstance(LoginActivity.this);
        justNowApplication = (JustNowApplication)getApplicationContext();
        loginRepository = new LoginRepository(LoginActivity.this);
        comUtils = new CommonUtils(LoginActivity.this);
        // Must run before setFonts and setOnClickListener, since both use the views it looks up
        // and would otherwise see null fields.
        initailization();
        setFonts();
        loginButton.setOnClickListener(this);
    }

    public void initailization()
    {
        usernameEditText=findViewById(R.id.usernameEditText);
        passwordEditText=findViewById(R.id.passwordEditText);
        loginButton=findViewById(R.id.loginButton);
        passwordEditText.setTransformationMethod(new AsteriskPasswordTransformationMethod());
    }

    public void setFonts()
    {
        FontHandler.setTextFontRegular(new EditText[]{usernameEditText,passwordEditText}, R.string.type_edittext);
        FontHandler.setTextFontRegular(new Button[]{loginButton}, R.string.type_button);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.loginButton:
                // The animation plays on every tap, before any check, so it also plays when
                // validation is refused.
                AnimationHanndler.bubbleAnimation(this,loginButton);
                String userName =usernameEditText.getText().toString();
                String password =passwordEditText.getText().toString();
                // Checks run in order and only the first failing one shows a message: with no
                // network and an empty user name, only no_internet_text appears. TextUtils.isEmpty
                // treats a value of spaces as filled, so "  " passes.
                if (!justNowApplication.isNetworkAvailable()) {
                    showOKMessage(getString(R.string.no_internet_text));
                }
                else if (TextUtils.isEmpty(userName)) {
                    showOKMessage(getString(R.string.enter_username));
                }
                else if (TextUtils.isEmpty(password)) {
                    showOKMessage(getString(R.string.enter_password));
                }
                else {
                    // A new task is built per tap, because an AsyncTask can be executed only once.
                    validateUserAsyncTask = new ValidateUserAsyncTask(userName,password);
                    validateUserAsyncTask.execute();

                }


        }

    }


    /**
     * Async task to validate user
     * */
    public class ValidateUserAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Kept for both the validation request and, after success, the form body handed to
         * WebActivity.
         */
        private String userName,password;
        private String errorMessage;
        public ValidateUserAsyncTask(String userName, String password){
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so onPostExecute can dismiss it, and it
            // is made non-cancelable so it stays up until the request returns.
            customProgressDialog = new CustomProgressDialog(LoginActivity.this,ConstantValueHandler.PROGRESS_DIALOG_MSG);
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
            customProgressDialog.textViewProgress.setText(getString(R.string.please_wait));

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Starts empty, so the empty string is what reaches onPostExecute when no request data
            // was built.
            String userValidationResponse="";
            String jsonUserData=loginRepository.getjsonUserValidationData(userName,password);
            if(jsonUserData!=null){
                userValidationResponse=loginRepository.validateUserName(jsonUserData);
                // The response carries the request token, so only its presence is logged.
                logger.DEBUG(TAG,"ValidateUserAsyncTask : userValidationResponse received :" + (userValidationResponse != null));
         }

            return userValidationResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismisses only a showing dialog, so a dialog already gone does not throw here.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            // Answers flagged as errors show their message and stop here; all others are parsed as
            // a login result below.
            boolean isError = isHavingErrorResponse(response);
            if (isError) {
                errorMessage = getErrorResponseMsg(response);
                logger.DEBUG(TAG, "ValidateUserAsyncTask : errorMessage :" + errorMessage);
                showOkMessage(errorMessage);

            }
            else{
                try {
                    // The success path needs both "Token" and "UserId"; a missing key or an answer
                    // that is not JSON throws JSONException before anything is stored, and the
                    // catch below shows login_failed.
                    JSONObject loginRes = new JSONObject(response);
                    String token = loginRes.getString("Token");
                    String userId = loginRes.getString("UserId");
                    // Both values are stored before the device task starts, because that task
                    // reads the user id back through comUtils.getUserId().
                    comUtils.setRequestToken(token);
                    comUtils.setUserId(userId);
                    updateDeviceInfoAsyncTask = new UpdateDeviceInfoAsyncTask(userName);
                    updateDeviceInfoAsyncTask.execute();

                    // Explicit broadcast to SetAlarmReceiver, which schedules polling only when a
                    // user id is stored, as it now is.
                    Intent alarmIntent = new Intent();
                    alarmIntent.setClass(LoginActivity.this, SetAlarmReceiver.class);
                    sendBroadcast(alarmIntent);


                    // FormBody URL-encodes each pair: user "ann" with password "p&q" becomes
                    // "UserName=ann&Password=p%26q" after being written to the Buffer and read
                    // back as UTF-8.
                    FormBody formbody = new FormBody.Builder()
                            .add("UserName",userName)
                            .add("Password",password)
                            .build();

                    Buffer buffer = new Buffer();
                    try {
                        formbody.writeTo(buffer);
                        String body = buffer.readUtf8();
                        // WebActivity receives the encoded body and the host URL, and finish()
                        // drops the login screen so Back does not return to it.
                        Intent intent = new Intent(LoginActivity.this,WebActivity.class);
                        intent.putExtra("post_body",body);
                        intent.putExtra("URL",getString(R.string.host_name));
                        startActivity(intent);
                        finish();

                    } catch (IOException e) {
                        // Reached only if writing to the Buffer fails; the token is already stored
                        // and the device task already started, but the user stays on this screen.
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "Error in form body", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showOkMessage(getString(R.string.login_failed));
                }

            }
        }
    }


    /**
     * Async task to update Device info
     * */
    public class UpdateDeviceInfoAsyncTask extends AsyncTask<String, Integer, String> {
        private String userName;

        public UpdateDeviceInfoAsyncTask(String userName){
            this.userName=userName;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Reads the user id that onPostExecute of the validation task stored just before
            // starting this task.
            String deviceInfo=loginRepository.getRegisterFCMDevicejsonObject(userName,comUtils.getUserId());
            String updatedevieResponse = loginRepository.registerUserDevice(deviceInfo);
            // The response is only logged; the task result is always the empty string and
            // onPostExecute acts on nothing.
            logger.DEBUG(TAG, "UpdateDeviceInfoAsyncTask1 : update device Response :-" + updatedevieResponse);

            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);



        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();



        // Cancelling makes AsyncTask skip onPostExecute, so a late answer does not touch the
        // destroyed activity; the device-info task is not cancelled here.
        if(validateUserAsyncTask != null && !validateUserAsyncTask.isCancelled()) {
            validateUserAsyncTask.cancel(true);
        }

    }

    /**
     * Shows the home screen with a new-task intent; this activity is left in the background rather
     * than finished.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: a press at 0 s arms the flag, a press at 3 s minimizes, while a press at 6 s
        // finds the flag cleared and starts over with the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExitPressedOnce) {
                minimizeApp();
                super.onKeyDown(keyCode, event);
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // The Handler is created on the main thread during key handling, so the reset runs
                // on that thread too.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 5000);
            }
        }
        return false;
    }

}
