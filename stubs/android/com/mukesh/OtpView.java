// Stand-in of an outside library that can't be had here (see README, stubs/android).
package com.mukesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for com.mukesh.OtpView (the "otpview" library, which can't be had here): a plain text
 * field the user types the code into. Only the member the app calls: getOTP().
 */
public class OtpView extends EditText {

    public OtpView(Context context) {
        super(context);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getOTP() {
        return getText().toString();
    }
}
