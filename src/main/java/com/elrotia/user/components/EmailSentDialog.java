/*
 * Shows a cancellable dialog telling the user where the email went, built from the email stored in
 * the session between two string resources. It has no buttons or callbacks. Because the class is
 * abstract, callers create it through an anonymous subclass.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;
import app.util.SessionManager;

public abstract class EmailSentDialog extends Dialog
{
	private MyFontTextView messageText;
	private MyAppTitleFontTextView titleText;
	private Typeface typeface;

	public SessionManager session;



	public EmailSentDialog(Context con)
	{
		super(con);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_email);

		session = SessionManager.getInstance(con);
		messageText = (MyFontTextView)findViewById(R.id.tvDialogMessage);
		titleText = (MyAppTitleFontTextView) findViewById(R.id.tvDialogLabel);
		typeface = Typeface.createFromAsset(con.getAssets(), "fonts/euclid_circular_b_light.otf");
		messageText.setTypeface(typeface);
		// The message is text_sent_to, a space, the session email, then text_email_profile with no
		// space before it. A null email is concatenated as the text null.
		messageText.setText(con.getResources().getString(R.string.text_sent_to) +" " +session.getEmail() + con.getResources().getString(R.string.text_email_profile));

		titleText.setTypeface(Typeface.createFromAsset(con.getAssets(), "fonts/euclid_circular_b_medium.otf"));

		WindowManager.LayoutParams wamlp = getWindow().getAttributes();
		wamlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wamlp.gravity = Gravity.CENTER;
		getWindow().setAttributes(wamlp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Unlike the other dialogs here, the back key and outside touches close this one.
		setCancelable(true);
	}

}
