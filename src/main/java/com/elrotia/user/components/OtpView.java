package com.elrotia.user.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import listener.OtpCompletionListener;

/**
 * Digit-only field for a one-time code. Its length is android:maxLength from the layout (4 when
 * none is given); when the last digit is typed (or the whole code is set, e.g. from an SMS) the
 * OtpCompletionListener gets the code.
 */
public class OtpView extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    public static final int DEFAULT_OTP_LENGTH = 4;

    private final int otpLength;
    private OtpCompletionListener otpCompletionListener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int length = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_OTP_LENGTH) : DEFAULT_OTP_LENGTH;
        otpLength = length > 0 ? length : DEFAULT_OTP_LENGTH;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(otpLength)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpCompletionListener != null && s.length() == otpLength) {
                    otpCompletionListener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    public void setOtpCompletionListener(OtpCompletionListener otpCompletionListener) {
        this.otpCompletionListener = otpCompletionListener;
    }
}
