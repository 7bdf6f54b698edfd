/*
 * Shows the result of a shake reward in one of three panels. A lose panel shows the caller's
 * message, a food panel shows a downloaded image, and a miles panel can add a trips note. The
 * constructor picks the panel from isWin and then rewardType, and builds the coloured message text
 * from spans. Every click on the registered views calls the single onOkClicked hook.
 * setDialogNumber can overwrite the number text after construction.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.faras.R;

import app.util.SessionManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class LotteryDialog extends Dialog implements View.OnClickListener {

    private MyFontTextView numberText, messageText, messageTwo,tripsText,foodMessage;
    private MyFontButton okButton,okFoodButton, okLoseButton;
    private ImageView foodImage;
    private LinearLayout shakeTrueLayout, shakeFalseLayout,shakeFoodLayout;
    private SessionManager session;


    public LotteryDialog(Context context, String number , String message,boolean isWin,String trips, String rewardType, String rewardImage) {

        super(context);
        Log.d("********************",message);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_lottery);
        session = SessionManager.getInstance(context);
        messageTwo = (MyFontTextView) findViewById(R.id.tvDialogMessage_2);
        foodMessage = (MyFontTextView) findViewById(R.id.tvDialogMessage_food);
        foodImage = (ImageView) findViewById(R.id.food_big);
        okFoodButton = (MyFontButton) findViewById(R.id.btnOk_food);
        okButton = (MyFontButton) findViewById(R.id.btnOk);
        okLoseButton = (MyFontButton) findViewById(R.id.btnOK_lose);
        messageText = (MyFontTextView) findViewById(R.id.tvDialogMessage);
        shakeFoodLayout = findViewById(R.id.llshake_true_food);
        numberText = (MyFontTextView) findViewById(R.id.tvDialogNumber);
        tripsText = (MyFontTextView) findViewById(R.id.tvTripsUnlock);
        shakeTrueLayout = findViewById(R.id.llshake_true);
        shakeFalseLayout = findViewById(R.id.llshake_false);
        // The true layout and all three OK buttons share one listener, so a tap on any of them
        // runs onOkClicked. The food layout itself is not registered.
        shakeTrueLayout.setOnClickListener(this);
        okFoodButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        okLoseButton.setOnClickListener(this);


        // The lose panel shows the message plus a trailing space in black. The second appended
        // span wraps "", so it adds no characters. rewardType and trips are not read on this path.
        if (!isWin){
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            String msg = message + " ";

            SpannableString spamsg = new SpannableString(msg);
            spamsg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),0,msg.length(),0);

            ssBuilder.append(spamsg);
            SpannableString numberSpan = new SpannableString("");
            numberSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_button)),0,0,0);
            ssBuilder.append(numberSpan);

            shakeTrueLayout.setVisibility(View.GONE);
            shakeFalseLayout.setVisibility(View.VISIBLE);

            messageTwo.setText(ssBuilder, TextView.BufferType.SPANNABLE);

        } else if (rewardType.equals("Food")){

            shakeTrueLayout.setVisibility(View.GONE);
            shakeFoodLayout.setVisibility(View.VISIBLE);
            shakeFalseLayout.setVisibility(View.GONE);

            // The text is built from three spans: the rewarded string and a space in black, the
            // number in the button colour, then a space and the in-your-shake string in black. For
            // example, number "2" gives "<rewarded> 2 <in your shake>".
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            String msg = context.getResources().getString(R.string.text_rewarded) + " ";

            SpannableString spamsg = new SpannableString(msg);
            spamsg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),0,msg.length(),0);

            ssBuilder.append(spamsg);

            SpannableString numberSpan = new SpannableString(number);
            numberSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_button)),0,number.length(),0);
            ssBuilder.append(numberSpan);

            msg = " " + context.getResources().getString(R.string.text_in_your_shake);

            spamsg = new SpannableString(msg);
            spamsg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),0,msg.length(),0);
            ssBuilder.append(spamsg);

            foodMessage.setText(ssBuilder, TextView.BufferType.SPANNABLE);
            // The image URL is the fixed upload prefix followed by rewardImage.
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk.
            Glide.with(context)
                    .load("https://uploads.example/" + rewardImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(foodImage);

            numberText.setText(number);

        }else {

            // number is rewritten before use, so both the message and the number view show it on a
            // new line followed by the miles label. For example, "50" becomes "\n50 <miles> ".
            // Because of that trailing space, the in-your-shake text below is appended without a
            // leading space.
            number = "\n" + number + " " +context.getResources().getString(R.string.text_feres_miles) + " ";
            shakeTrueLayout.setVisibility(View.VISIBLE);
            shakeFoodLayout.setVisibility(View.GONE);
            shakeFalseLayout.setVisibility(View.GONE);

            // trips must be a decimal integer, or parseInt throws NumberFormatException. The note
            // is shown only for values above 0. For example, "0" keeps it hidden, but its text is
            // still set below.
            if (Integer.parseInt(trips) > 0){
                tripsText.setVisibility(View.VISIBLE);
            }


            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            String msg = context.getResources().getString(R.string.text_rewarded) + " ";

            SpannableString spamsg = new SpannableString(msg);
            spamsg.setSpan(new ForegroundColorSpan(Color.BLACK),0,msg.length(),0);

            ssBuilder.append(spamsg);

            SpannableString numberSpan = new SpannableString(number);
            numberSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_button)),0,number.length(),0);
            ssBuilder.append(numberSpan);

            msg = context.getResources().getString(R.string.text_in_your_shake);

            spamsg = new SpannableString(msg);
            spamsg.setSpan(new ForegroundColorSpan(Color.BLACK),0,msg.length(),0);
            ssBuilder.append(spamsg);


            messageText.setText(ssBuilder, TextView.BufferType.SPANNABLE);
            numberText.setText(number);
            tripsText.setText(context.getResources().getString(R.string.text_take_trips,Integer.parseInt(trips)));

        }



        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);

        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        getWindow().setDimAmount(0.0f);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Only a loss turns off cancelling; win dialogs keep the Dialog default, so the back key
        // closes them without calling onOkClicked.
        if (!isWin){

            setCancelable(false);
        }
    }

    public abstract void onOkClicked();

    /**
     * This replaces the number view's text as given, without the newline and miles label the miles
     * branch adds.
     */
    public void setDialogNumber(String number) {
        numberText.setText(number);
    }

    @Override
    public void onClick(View this_view) {
       // The clicked view is ignored, and the dialog is not dismissed here, so the hook must close
       // it if needed.
       onOkClicked();

    }
}
