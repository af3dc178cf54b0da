/*
 * Shows the one-time-code step of sign-in. On creation it starts a CSRF token request and loads a
 * remote SVG banner with a placeholder. It also wires a bottom sheet that expands on any scroll.
 * Submitting checks the code field, shows a blocking progress HUD and sends the code through the
 * shared login service. Success opens the next screen, and failure shows a custom toast. A dot
 * indicator and a page listener are also defined; the listener needs addDots to have filled the
 * dots array first.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYouListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kaopiz.kprogresshud.KProgressHUD;

public class MultiFactorAuth extends AppCompatActivity {
    public LinearLayout dotLayout;
    public TextView[] dots;
    private static final String TAG = MultiFactorAuth.class.getName();
    private EditText otp;
    public LoginService loginService;
    public KProgressHUD mProgressDialog ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_factor_auth);
        Log.d(TAG, "onCreate: initializing login service");
        loginService = LoginService.getInstance(this.getApplicationContext());
        // The token request starts when the screen opens, before any code can be submitted.
        loginService .getCsrfToken();

        ImageView imgView = findViewById(R.id.image);
        String endpoint = "https://status.example/communications/banner/banner.svg";
        GlideToVectorYou imgLoader =  GlideToVectorYou.init().with(this);
        imgLoader.withListener(new GlideToVectorYouListener() {
            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onResourceReady() {

            }
        });
        // The same drawable is given for both placeholder slots, so it appears while loading and
        // if loading fails.
        imgLoader.setPlaceHolder(R.drawable.adimage, R.drawable.adimage)
                .load(Uri.parse(endpoint), imgView);



        // Referencing bottom sheet from activity xml
        LinearLayout bottomSheetLinearLayout = findViewById(R.id.mfa_bottom);

        // Bottom sheets require the use of a BottomSheetBehavior which is accessed using the from() method.
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheetLinearLayout);
        otp = findViewById(R.id.txt_otp);
        Button submitBtn = findViewById(R.id.btn_submit);

        // applying scroll change listener to the bottom sheet
        bottomSheetLinearLayout.setOnScrollChangeListener((v, x, y, oldX, oldY) ->
                expandSheetOnScroll(sheetBehavior, v, x, y, oldX, oldY));

        submitBtn.setOnClickListener(this::onSubmitClick);
    }
    /**
     * Ignores the scroll offsets; any scroll change puts the sheet into the fully expanded state.
     */
    static void   expandSheetOnScroll(BottomSheetBehavior sheetBehavior, View v, int x, int y, int oldX, int oldY){
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }
    void onSubmitClick(View view){

        // Invalid input returns before the HUD is created, so nothing is left to dismiss.
        if (!DataValidator.isDataValid(otp)) {
            Log.e(TAG, "missing data");
            return;
        }
        mProgressDialog = new KProgressHUD(MultiFactorAuth.this);
        mProgressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // The HUD cannot be cancelled, so it stays until one of the verifyOtp callbacks or
        // onDestroy dismisses it.
        mProgressDialog.setCancellable(false);
        mProgressDialog.setAnimationSpeed(2);
        mProgressDialog.setLabel("Authenticating");
        mProgressDialog.setDimAmount(0.5f);
        // show returns the HUD, and keeping that reference lets the callbacks and onDestroy check
        // and dismiss it.
        mProgressDialog = mProgressDialog.show();

        String code = otp.getText().toString();
        verifyOtp(code);
    }
    private void verifyOtp(String code) {
        // Both callbacks dismiss the HUD first. The error path ignores the message it receives and
        // always shows "Incorrect Code".
        this.loginService.verifyOtp(code, new ResponseReceiver() {

            @Override
            public void onError(final String message) {

                // closing the dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                LayoutInflater inflater = getLayoutInflater();
                ViewGroup cstView = findViewById(R.id.custom_toast_layout);
                // Passing true attaches the toast layout to custom_toast_layout when that view is
                // found, and the returned view is searched for txt_error.
                View customLayout = inflater.inflate(R.layout.attempt_err_toast, cstView, true);
                TextView txtError = customLayout.findViewById(R.id.txt_error);
                txtError.setText("Incorrect Code");
                Toast toast = new Toast(getApplicationContext());
                // Places the toast at the top at full width, 400 pixels down from the top edge.
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 400);
                toast.setView(customLayout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();

            }

            @Override
            public void onSuccess(int responseCode, Object responseBody) {

                Log.d(TAG, "verifyOtp: success");
                if (mProgressDialog!=null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Intent signIn = new Intent(MultiFactorAuth.this, IntermediateActivity.class );
                startActivity(signIn);
                // Finishing removes this screen, so Back from the next screen does not return to
                // code entry.
                finish();
            }
        });
    }

    public void navigateRecovery(View view) {
        Intent goCheck = new Intent(this, MultiFactorRecoveryCode.class );
        startActivity(goCheck);
    }
    @Override
    public void onDestroy(){
        // Dismissing here keeps a HUD from outliving its window when the screen closes during a
        // request.
        if (mProgressDialog != null  && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds one transparent bullet and appends it to dotLayout each time it is called. It must
     * run before viewSelectedDot, which reads the dots array.
     */
    public void addDots(){
        dotLayout = findViewById(R.id.dotLayout);
        dots = new TextView[1];
        int len = dots.length;
        for(int i = 0; i < len; i++){
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.TRANSPARENT);
            dotLayout.addView(dots[i]);
        }
    }

    public final ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // The page index from the scroll callback goes straight in as an index into dots.
            viewSelectedDot(i);
        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * i must be a valid index into dots. With the single dot from addDots, only 0 fits.
     */
    public void viewSelectedDot(int i){
        for (TextView dot : dots) {
            dot.setTextColor(Color.TRANSPARENT);
        }
        if (dots.length > 0) {
            dots[i].setTextColor(Color.TRANSPARENT);
        }
    }
}
