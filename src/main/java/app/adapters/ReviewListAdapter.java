/*
 * Shows product reviews with rating, date and text, in two modes that differ in which context
 * supplies resources and how many rows appear. Mode 0 uses the Context from the first constructor
 * and caps the list at three rows. The last of those rows carries a "Read N Reviews" link that
 * opens the full list on the hosting item detail activity. Other modes use the
 * ReviewRatingActivity from the second constructor and show every review. Each row's report link
 * opens a bottom-aligned dialog with a close control.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.models.datamodels.Reviews;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.util.AppLogger;
import review.ReviewRatingActivity;

public class ReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Reviews> reviews;
    /**
     * Written by getItemCount and read by onBindViewHolder to find the last visible row. Binding
     * therefore depends on getItemCount having run first, which RecyclerView does before binding.
     */
    private int visibleCount = 0;
    private int mode = 0;
    /**
     * Set only by the second constructor, while the first sets only context. Each bind branch uses
     * just one of them.
     */
    private ReviewRatingActivity activity;

    public ReviewListAdapter(Context context_, ArrayList<Reviews> reviews_, int mode_) {
        context = context_;
        reviews = reviews_;
        mode = mode_;
    }

    public ReviewListAdapter(ReviewRatingActivity mContext, ArrayList<Reviews> reviews_, int mode_) {
        activity = mContext;
        reviews = reviews_;
        AppLogger.log("item_idx17---","1112");
        mode = mode_;
    }


    @Override
    public int getItemCount() {
        // Mode 0 shows at most three rows: 2 reviews give 2 rows, and 7 reviews give 3. Any other
        // mode shows all reviews.
        visibleCount = reviews.size();
        if (mode == 0) {
            if (reviews.size() <= 3) {
                visibleCount = reviews.size();
            } else {
                visibleCount = 3;
                return visibleCount;
            }
        }
        return visibleCount;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ReviewListAdapter.ReviewViewHolder reviewHolder = (ReviewListAdapter.ReviewViewHolder) holder;
        final Reviews model = reviews.get(position);
        // Locale.US keeps the decimal separator a dot, so the formatted text parses back with
        // Float.parseFloat.
        NumberFormat df2 = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        if (mode == 0) {
            Drawable ratingStar = context.getResources().getDrawable(R.drawable.star);
            // The rate string is rounded to one decimal and parsed again, so "4.67" shows as "4.7"
            // and "4" shows as "4.0". A non-numeric rate throws NumberFormatException here.
            float tempRating = Float.parseFloat(df2.format(Float.parseFloat(model.getReviewRate())));
            reviewHolder.starsView.setText(tempRating + "");
            reviewHolder.dateView.setText(model.getReviewDate());
            reviewHolder.infoView.setText(model.getReviewInfo());
            reviewHolder.viewMoreView.setVisibility(View.GONE);
            Log.d("PostionValue..", position + " " + visibleCount + " ");
            // Only the last visible row shows the link. With 7 reviews in mode 0 that is row 2,
            // labelled "Read 7 Reviews".
            if (position == visibleCount - 1) {
                reviewHolder.viewMoreView.setVisibility(View.VISIBLE);
                reviewHolder.viewMoreView.setText("Read "+reviews.size()+" Reviews");

            }

            if(mode==1){
                reviewHolder.viewMoreView.setVisibility(View.GONE);
            }

            // Ratings below 3 get the pink background. Other ratings restore the drawable captured
            // when the holder was built, which undoes the pink on a recycled holder.
            if (tempRating < 3) {
                reviewHolder.ratesLayout.setBackground(context.getResources().getDrawable(R.drawable.rating_star_pink));
            } else {
                reviewHolder.ratesLayout.setBackground(reviewHolder.ratesBackground);
            }

            // The link calls openReviews on context cast to ItemDetailActivitynew, so in mode 0
            // the context must be that activity.
            reviewHolder.viewMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemDetailActivitynew) context).openReviews();
                }
            });
        } else {
            Drawable ratingStar = activity.getResources().getDrawable(R.drawable.star);
            float tempRating = Float.parseFloat(df2.format(Float.parseFloat(model.getReviewRate())));
            reviewHolder.starsView.setText(tempRating + "");
            reviewHolder.dateView.setText(model.getReviewDate());
            reviewHolder.infoView.setText(model.getReviewInfo());
            reviewHolder.viewMoreView.setVisibility(View.GONE);
            Log.d("PostionValue..", position + " " + visibleCount + " ");
            if (position == visibleCount - 1) {
                reviewHolder.viewMoreView.setVisibility(View.VISIBLE);
                reviewHolder.viewMoreView.setText("Read "+reviews.size()+" Reviews");
            }

            if(mode==1){
                reviewHolder.viewMoreView.setVisibility(View.GONE);
            }

            if (tempRating < 3) {
                reviewHolder.ratesLayout.setBackground(activity.getResources().getDrawable(R.drawable.rating_star_pink));
            } else {
                reviewHolder.ratesLayout.setBackground(reviewHolder.ratesBackground);
            }

        }

        reviewHolder.reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog;
                // The dialog is built on activity in mode 1 and on context otherwise, matching the
                // constructor each mode relies on.
                if (mode == 1) {
                    dialog = new Dialog(activity);
                } else {
                    dialog = new Dialog(context);
                }

                final  Window window = dialog.getWindow();
                // requestWindowFeature has to be called before setContentView, as the Dialog API
                // requires.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.report_review_layout);
                // wlp refers to the window's attributes. Its width, height and bottom-end gravity
                // are written here but applied through setAttributes after show.
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wlp.gravity = Gravity.END | Gravity.BOTTOM;

                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // The dialog is shown before its views are looked up and before wlp is applied.
                dialog.show();

                LinearLayout close = (LinearLayout) dialog.findViewById(R.id.llCloseDialog);
                MyFontTextView report = dialog.findViewById(R.id.tvReport);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.getWindow().setAttributes(wlp);

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view_ = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_list_layout, parent, false);
        ReviewListAdapter.ReviewViewHolder vh_ = new ReviewListAdapter.ReviewViewHolder(view_);
        return vh_;
    }

    protected class ReviewViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView starsView, infoView, dateView;
        TextView reportView, viewMoreView;
        LinearLayout ratesLayout;
        Drawable ratesBackground;

        public ReviewViewHolder(View view_) {
            super(view_);
            starsView = view_.findViewById(R.id.tvNumOfStars);
            infoView = view_.findViewById(R.id.tvReviewInfo);
            dateView = view_.findViewById(R.id.tvReviewDate);
            reportView = view_.findViewById(R.id.tvReprt);
            viewMoreView = view_.findViewById(R.id.tvViewMore);
            ratesLayout = view_.findViewById(R.id.llRates);
            // Keeps the layout's original background so bind can restore it after a low rating
            // turned it pink.
            ratesBackground = ratesLayout.getBackground();
        }
    }
}
