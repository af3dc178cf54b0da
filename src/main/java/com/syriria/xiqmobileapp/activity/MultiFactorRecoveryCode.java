/*
 * Shows the screen where a user enters a multi-factor recovery code, and loads a banner image into
 * its header. On submit, a non-empty code opens a blocking spinner and goes to
 * LoginService.verifyCode. Success opens IntermediateActivity and closes this screen, and an error
 * shows an "Incorrect Code" toast. The spinner is kept in mProgressDialog so that both callbacks
 * and onDestroy can close it. addDots, viewSelectedDot and viewListener together drive a one-dot
 * page indicator whose colour stays transparent.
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

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYouListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class MultiFactorRecoveryCode extends androidx.appcompat.app.AppCompatActivity {

    private static final String TAG = MultiFactorRecoveryCode.class.getName();


    /**
     * Read only when Submit is pressed, once at validation and once for the text that is sent.
     */
    private EditText recoveryCode;

    /**
     * Stays null until the first valid submit, which is why every dismiss site checks for null
     * before checking isShowing.
     */
    public com.kaopiz.kprogresshud.KProgressHUD mProgressDialog;

    public LoginService loginService;

    public LinearLayout dotLayout;
    public TextView[] dots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_factor_recovery_code);

        Log.d(TAG, "onCreate: initializing login service");
       // Fetched here, before any click listener exists, so verifyCode never runs with a null
       // service.
       loginService = LoginService.getInstance(getApplicationContext());

       ImageView iv = findViewById(R.id.image);
       GlideToVectorYou imageLoader = GlideToVectorYou.init().with(this);
       // Both callbacks are empty, so a failed banner load is ignored and the screen works the
       // same without the image.
       GlideToVectorYouListener loadListener = new GlideToVectorYouListener() {
            @Override
            public void onResourceReady() {
            }
            @Override
            public void onLoadFailed() {
            }
        };
       imageLoader.withListener(loadListener);
       // The same drawable is given as both placeholder arguments.
       imageLoader.setPlaceHolder(R.drawable.adimage, R.drawable.adimage)
                .load(Uri.parse("https://status.example/communications/banner/banner.svg"), iv);

       // Bottom sheet Code
       LinearLayout bottomSheet = findViewById(R.id.mfa_recovery_bottom);
       // Declared final so that the anonymous scroll listener below can capture it.
       final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheet);
       bottomSheet.setOnScrollChangeListener(new View.OnScrollChangeListener() {
           @Override
           public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
               // Any scroll inside the sheet, in any direction, forces the sheet into the expanded
               // state.
               sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
           }
       });

       recoveryCode = findViewById(R.id.txt_recovery_code);

       final Button btnSubmit = findViewById(R.id.btn_submit);
       btnSubmit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // An empty field only logs, with no request and no spinner, so a second tap can
               // simply try again.
               if (!DataValidator.isDataValid(recoveryCode)) {
                   Log.e(TAG, "missing data");
               } else {
                   // The spinner cannot be cancelled and dims the background by half, so it blocks
                   // input until a callback or onDestroy dismisses it.
                   final com.kaopiz.kprogresshud.KProgressHUD tmpDialog = new com.kaopiz.kprogresshud.KProgressHUD(MultiFactorRecoveryCode.this);
                   tmpDialog.setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE);
                   tmpDialog.setCancellable(false);
                   tmpDialog.setAnimationSpeed(2);
                   tmpDialog.setLabel("Authenticating");
                   tmpDialog.setDimAmount(0.50f);
                   tmpDialog.show();
                   // Assigned before verifyCode starts so that the callbacks find this dialog in
                   // the field.
                   mProgressDialog = tmpDialog;
                   verifyCode(recoveryCode.getText().toString());
               }
           }
       });

    }

    /**
     * Sends the code once and handles the single reply: each path first closes the spinner, then
     * either warns and stays on this screen, or moves on.
     */
    private void verifyCode(String code) {
        loginService.verifyCode(code, new ResponseReceiver() {
            @Override
            public void onError(String errorDescription) {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                final LayoutInflater inflater = getLayoutInflater();
                // With attachToRoot true, inflate returns the given root when that lookup finds a
                // view, and otherwise the newly inflated layout; txt_error is looked up in
                // whichever view comes back.
                View customView = inflater.inflate(R.layout.attempt_err_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_layout), true);

                TextView errTxt = customView.findViewById(R.id.txt_error);
                // The text is fixed, so errorDescription from the service is never shown.
                errTxt.setText("Incorrect Code");

                // Toast...
                Toast toast = new Toast(getApplicationContext());
                // Spans the full width at the top, pushed 400 pixels down from the top edge.
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 400);
                toast.setView(customView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                Log.d(TAG, "verifyOtp: success");
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                final Intent homeIntent = new Intent(MultiFactorRecoveryCode.this, IntermediateActivity.class);
                startActivity(homeIntent);
                // Finishing removes this screen from the back stack, so Back from the next screen
                // does not return to code entry.
                finish();
            }
        });
    }



    /**
     * Takes a View so it can serve as a layout click handler. It closes this screen, which returns
     * to the activity that started it.
     */
    public void navigateOTP(View view) {
        finish();
    }

    /**
     * Builds one bullet TextView in dotLayout. Each call replaces the dots array but adds new
     * views to the layout, so the layout keeps views from earlier calls.
     */
    public void addDots() {
        dotLayout= findViewById(R.id.dotLayout);

        dots = new TextView[1];
           for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.TRANSPARENT);
            dotLayout.addView(dots[i]);
        }
    }

    /**
     * Needs addDots to have run first, because dots is null until then. position indexes dots
     * directly, so with the single dot only 0 is in range.
     */
    public void viewSelectedDot(int position) {
        for (TextView t : dots) {
            t.setTextColor(Color.TRANSPARENT);
        }
        if (dots.length > 0)
            dots[position].setTextColor(Color.TRANSPARENT);
    }

    /**
     * Forwards the index of the page being scrolled to viewSelectedDot; selection and scroll-state
     * changes are ignored.
     */
    public final androidx.viewpager.widget.ViewPager.OnPageChangeListener viewListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            viewSelectedDot(i);
        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    };

    @Override
    public void onDestroy() {
        // Closes a spinner left open by a reply that has not come back yet, so the dialog does not
        // outlive the activity window.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

}
