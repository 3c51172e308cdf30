/*
 * Runs the sign-in screen, where the user picks either a login panel or a signup panel and proves
 * ownership of a phone number with a one-time code. Each panel follows the same flow: request a
 * code, wait through a 30-second resend cooldown, then submit the code, to the P_LOGIN or P_SIGNUP
 * endpoint through sApi.postForm. Every request opens a loading dialog first, and every callback
 * path closes it. A successful confirm stores the login flag and user id through sData and
 * replaces the task with MainActivity. The back button steps from a panel to the chooser before it
 * finishes the activity.
 */
package ir.quanovo.bu;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Api.sData;
import ir.quanovo.bu.Fonty.Fonty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginAndRegister extends AppCompatActivity {
    /**
     * Chooser layout; the open buttons and the back callback switch it against the two panels so
     * that only one of the three is visible after any switch.
     */
    private LinearLayout selectLoginRegister;
    private Button openLoginLayout, openSignupLayout;
    private LinearLayout signupLayout, loginLayout;
    private TextView privacypolicy;
    private EditText field_namefamily, field_shopname, field_addres, field_phone, field_otpcode;
    private EditText field_phoneLogin, field_otpcodeLogin;
    private Button confirmSignup, confirmLogin;
    private Button sendOtpButon;
    private Button sendOtpButonLogin;
    /**
     * Created only after the server accepts a code request, so it stays null until the first
     * accepted request; onDestroy checks for that.
     */
    private CountDownTimer countDownTimer;
    private boolean isTimerRunning = false;
    private CountDownTimer countDownTimerLogin;
    private boolean isTimerRunningLogin = false;
    /**
     * Holds only the dialog from the most recent ShowLoading call, and that is the dialog
     * CloseLoading dismisses.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge display is enabled before the layout is inflated.
        EdgeToEdge.enable(this);
        setContentView(R.layout.login_and_register);
        Fonty.setFonts(this);
        // sData is initialised here, before any click handler can reach the sData.saveBoolean and
        // sData.saveString calls in the confirm callbacks.
        sData.init(this);
        selectLoginRegister = findViewById(R.id.selectLoginRegister);
        openLoginLayout = findViewById(R.id.openLogin);
        openSignupLayout = findViewById(R.id.openSignup);
        signupLayout = findViewById(R.id.signupLayout);
        loginLayout = findViewById(R.id.loginLayout);
        privacypolicy = findViewById(R.id.Privacypolicybtn);

        field_phoneLogin = findViewById(R.id.fieldPhoneLogin);
        field_otpcodeLogin = findViewById(R.id.fieldOtpLogin);
        sendOtpButonLogin = findViewById(R.id.sendOtpLogin);
        confirmLogin = findViewById(R.id.confirmLogin);

        field_namefamily = findViewById(R.id.fieldNamefamily);
        field_shopname = findViewById(R.id.fieldShopname);
        field_addres = findViewById(R.id.fieldAddres);
        field_phone = findViewById(R.id.fieldPhone);
        field_otpcode = findViewById(R.id.fieldOtp);
        sendOtpButon = findViewById(R.id.sendOtp);
        confirmSignup = findViewById(R.id.confirmSignup);


        // Shows the login panel and hides both the chooser and the signup panel; the signup opener
        // below mirrors this.
        openLoginLayout.setOnClickListener(view -> {
            loginLayout.setVisibility(View.VISIBLE);
            selectLoginRegister.setVisibility(View.GONE);
            signupLayout.setVisibility(View.GONE);
        });

        openSignupLayout.setOnClickListener(view -> {
            signupLayout.setVisibility(View.VISIBLE);
            selectLoginRegister.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
        });

        // Opens the privacy page in CustomWebView, passing the address in the WEBVIEW_URL extra.
        privacypolicy.setOnClickListener(view -> {
            Intent intent = new Intent(this, CustomWebView.class);
            intent.putExtra("WEBVIEW_URL", "https://app.example/api/PrivacyPolicy.php");
            startActivity(intent);
        });

        // Registered as enabled from the start, so this callback handles every back press on this
        // screen instead of the default behaviour.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // From either panel, back returns to the chooser; only from the chooser does it
                // close the activity.
                if (loginLayout.getVisibility() == View.VISIBLE || signupLayout.getVisibility() == View.VISIBLE) {
                    selectLoginRegister.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    signupLayout.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });

        confirmSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop type is always sent as the fixed value "-". All fields are trimmed but
                // not validated here, so empty input reaches the server as an empty string.
                ConfirmSignUp(field_namefamily.getText().toString().trim(),
                        field_shopname.getText().toString().trim(), "-",
                        field_addres.getText().toString().trim(),
                        field_phone.getText().toString().trim(),
                        field_otpcode.getText().toString().trim());
            }
        });

        confirmLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login sends only the trimmed phone and code; checking them is left to the
                // server.
                ConfirmLogin(field_phoneLogin.getText().toString().trim(),
                        field_otpcodeLogin.getText().toString().trim());
            }
        });

        // Requests a login code. The phone is read at click time, so an edit made after sending is
        // not tied to the code already sent.
        sendOtpButonLogin.setOnClickListener(view -> {
            ShowLoading();
            Map<String, String> params = new HashMap<>();
            params.put("action", "send_otp");
            params.put("phone", field_phoneLogin.getText().toString().trim());
            // The reply must be an array whose first object holds a "data" array whose first
            // object has an int "result" and a string "message"; every handler in this class reads
            // it the same way.
            sApi.postForm(this, sApi.P_LOGIN, params, new sApi.ApiCallback<JSONArray>() {
                @Override
                public void onSuccess(JSONArray response) {
                    try {
                        JSONObject obj = response.getJSONObject(0);
                        JSONArray dataArray = obj.getJSONArray("data");
                        JSONObject data = dataArray.getJSONObject(0);
                        int result = data.getInt("result");
                        String message = data.getString("message");

                        // Result 201 means a code was sent, and only then does the resend cooldown
                        // start. Any other result shows the server's message, and the button stays
                        // usable.
                        if (result == 201) {
                            DialogUtils.showSimpleDialog(LoginAndRegister.this, "تاییدیه", message);
                            startOtpTimerLogin();
                        } else {
                            DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطای ارسال", message);
                        }
                        CloseLoading();
                    } catch (Exception ex) {
                        CloseLoading();
                        DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    CloseLoading();
                    DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
                }
            });
        });

        // Signup counterpart of the login code request; it posts to P_SIGNUP and drives the signup
        // button's own timer, so the two cooldowns run independently.
        sendOtpButon.setOnClickListener(view -> {
            ShowLoading();
            Map<String, String> params = new HashMap<>();
            params.put("action", "send_otp");
            params.put("phone", field_phone.getText().toString().trim());
            sApi.postForm(this, sApi.P_SIGNUP, params, new sApi.ApiCallback<JSONArray>() {
                @Override
                public void onSuccess(JSONArray response) {
                    try {
                        JSONObject obj = response.getJSONObject(0);
                        JSONArray dataArray = obj.getJSONArray("data");
                        JSONObject data = dataArray.getJSONObject(0);
                        int result = data.getInt("result");
                        String message = data.getString("message");

                        if (result == 201) {
                            DialogUtils.showSimpleDialog(LoginAndRegister.this, "تاییدیه", message);
                            startOtpTimer();
                        } else {
                            DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطای ارسال", message);
                        }
                        CloseLoading();
                    } catch (Exception ex) {
                        CloseLoading();
                        DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    CloseLoading();
                    DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        // The resend cooldowns end with the screen.
        if (countDownTimer != null) countDownTimer.cancel();
        if (countDownTimerLogin != null) countDownTimerLogin.cancel();
        super.onDestroy();
    }

    /**
     * Disables the signup send button for 30 seconds, so a second code cannot be requested during
     * the cooldown, and shows the remaining seconds on the button.
     */
    private void startOtpTimer() {
        sendOtpButon.setEnabled(false);
        isTimerRunning = true;
        // Thirty seconds in total, with a tick about every second.
        countDownTimer = new CountDownTimer(30_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29_996 ms left shows 29 and 1_500 ms shows 1;
                // onFinish then restores the label.
                int secondsLeft = (int) (millisUntilFinished / 1000);
                sendOtpButon.setText(String.format("ارسال مجدد (%d)", secondsLeft));
            }

            @Override
            public void onFinish() {
                // Re-enables the button and puts back the original label, which ends the cooldown.
                sendOtpButon.setEnabled(true);
                sendOtpButon.setText("ارسال کد تایید");
                isTimerRunning = false;
            }
        }.start();
    }

    /**
     * Same 30-second cooldown as startOtpTimer, but on the login send button with its own timer
     * and flag.
     */
    private void startOtpTimerLogin() {
        sendOtpButonLogin.setEnabled(false);
        isTimerRunningLogin = true;
        countDownTimerLogin = new CountDownTimer(30_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) (millisUntilFinished / 1000);
                sendOtpButonLogin.setText(String.format("ارسال مجدد (%d)", secondsLeft));
            }

            @Override
            public void onFinish() {
                sendOtpButonLogin.setEnabled(true);
                sendOtpButonLogin.setText("ارسال کد تایید");
                isTimerRunningLogin = false;
            }
        }.start();
    }

    /**
     * Submits the phone and received code for login and, on success, leaves this screen for
     * MainActivity.
     */
    private void ConfirmLogin(String phone,String otpcode) {
        ShowLoading();
        Map<String, String> params = new HashMap<>();
        // This action value and the extra "otpcode" field separate confirming a login from the
        // "send_otp" request on the same endpoint.
        params.put("action", "action_login");
        params.put("phone", phone);
        params.put("otpcode", otpcode);
        sApi.postForm(this, sApi.P_LOGIN, params, new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    JSONObject obj = response.getJSONObject(0);
                    JSONArray dataArray = obj.getJSONArray("data");
                    JSONObject data = dataArray.getJSONObject(0);
                    int result = data.getInt("result");
                    String message = data.getString("message");

                    // Only result 200 counts as success here, unlike the 201 that code requests
                    // expect.
                    if (result == 200) {
                        sData.saveBoolean(sApi.Prefs_IsLogined, true);
                        // On success the server's message field carries the user id, and that id
                        // is what gets stored.
                        sData.saveString(sApi.Prefs_UserID, message);
                        Toast.makeText(LoginAndRegister.this, "شما وارد حساب کاربری شدید", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LoginAndRegister.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the existing task, so back from
                        // MainActivity cannot return to this screen; finish ends this instance
                        // too.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا در ورود به حساب", message);
                    }
                    // Runs on both the success and the error branch, so the loading dialog closes
                    // whichever way the result goes.
                    CloseLoading();
                } catch (Exception ex) {
                    CloseLoading();
                    DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
                }
            }

            @Override
            public void onError(String errorMessage) {
                CloseLoading();
                DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
            }
        });
    }

    /**
     * Sends every signup field together with the code in one request; the account is created and
     * logged in only if the server answers 200.
     */
    private void ConfirmSignUp(String namefamily, String shopname, String shoptype, String addres, String phone, String otpcode) {
        ShowLoading();
        Map<String, String> params = new HashMap<>();
        // The server keys the address as "address", even though the parameter here is spelled
        // addres.
        params.put("action", "action_signup");
        params.put("namefamily", namefamily);
        params.put("shopname", shopname);
        params.put("shoptype", shoptype);
        params.put("address", addres);
        params.put("phone", phone);
        params.put("otpcode", otpcode);
        sApi.postForm(this, sApi.P_SIGNUP, params, new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    JSONObject obj = response.getJSONObject(0);
                    JSONArray dataArray = obj.getJSONArray("data");
                    JSONObject data = dataArray.getJSONObject(0);
                    int result = data.getInt("result");
                    String message = data.getString("message");

                    // Same success handling as login: the flag and the user id are stored, then
                    // the task is replaced with MainActivity.
                    if (result == 200) {
                        sData.saveBoolean(sApi.Prefs_IsLogined, true);
                        sData.saveString(sApi.Prefs_UserID, message);
                        Toast.makeText(LoginAndRegister.this, "شما وارد حساب کاربری شدید", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LoginAndRegister.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Failed signups show the server's message under a signup-specific title,
                        // so the user sees the server's reason.
                        DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا در ثبت نام", message);
                    }
                    CloseLoading();
                } catch (Exception ex) {
                    CloseLoading();
                    DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
                }
            }

            @Override
            public void onError(String errorMessage) {
                CloseLoading();
                DialogUtils.showSimpleDialog(LoginAndRegister.this, "خطا", "خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !");
            }
        });
    }

    /**
     * Each call replaces loadingDialog with a new dialog, so it must be paired with exactly one
     * CloseLoading.
     */
    private void ShowLoading() {
        loadingDialog = DialogUtils.showLoadingDialog(this, "اتصال به سرور لطفا صبر کنید ...");
    }

    /**
     * Needs a prior ShowLoading; called while loadingDialog is still null, this throws a
     * NullPointerException.
     */
    private void CloseLoading() {
        loadingDialog.dismiss();
    }
}
