/*
 * Shows a rating summary screen built from a list of ratings passed in the launching intent.
 * onCreate inflates the layout and binds the views before reading the extras. Only when extras
 * exist does populateRatings run, filling per-star counts, percentage bars, an average and a list
 * of reviews with non-empty text. Connectivity and location-provider changes toggle a confirmation
 * dialog, and back navigation adds a slide animation.
 */
package review;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.BaseMartActivity;
import com.elrotia.user.mart.models.datamodels.ReviewandRatings;
import com.elrotia.user.mart.models.datamodels.Reviews;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import app.adapters.ReviewListAdapter;

public class ReviewRatingActivity extends BaseMartActivity {

    private MyFontTextView averageRatingText;
    private MyFontTextView star1CountText;
    private MyFontTextView star2CountText;
    private MyFontTextView star3CountText;
    private MyFontTextView star4CountText;
    private MyFontTextView star5CountText;
    private MyFontTextView ratingSummaryText;
    private RatingBar ratingBar;

    private ProgressBar bar1Star;
    private ProgressBar bar2Star;
    private ProgressBar bar3Star;
    private ProgressBar bar4Star;
    private ProgressBar bar5Star;

    private RecyclerView reviewsRecyclerView;
    private ReviewListAdapter reviewAdapter;

    private ArrayList<ReviewandRatings> ratings;
    /**
     * Total rating count from the intent. It is the divisor for the percentages and the average,
     * instead of the size of ratings.
     */
    private int rateCount;
    private String name;
    /**
     * Read from the intent, then replaced by populateRatings with entries built from ratings.
     */
    private ArrayList<Reviews> reviews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_rating);
        initToolbar();
        toggleTitleVisibility(true);
        bindViews();
        // Must come after bindViews, because populateRatings writes into the bound views.
        loadFromIntent();
    }

    protected void bindViews() {
        ratingBar = findViewById(R.id.ratingBar);
        bar5Star = findViewById(R.id.bar5Star);
        bar4Star = findViewById(R.id.bar4Star);
        bar3Star = findViewById(R.id.bar3Star);
        bar2Star = findViewById(R.id.bar2Star);
        bar1Star = findViewById(R.id.bar1Star);

        averageRatingText = findViewById(R.id.tvReviewAverage);

        star5CountText = findViewById(R.id.tv5StarCount);
        star4CountText = findViewById(R.id.tv4StarCount);
        star3CountText = findViewById(R.id.tv3StarCount);
        star2CountText = findViewById(R.id.tv2StarCount);
        star1CountText = findViewById(R.id.tv1StarCount);

        ratingSummaryText = findViewById(R.id.tvReviewandRating);
        reviewsRecyclerView = findViewById(R.id.rcvReviews);
    }

    private void populateRatings() {
        reviews = new ArrayList<>();
        int oneStar = 0;
        int twoStar = 0;
        int threeStar = 0;
        int fourStar = 0;
        int fiveStar = 0;
        int reviewcount = 0;
        float ratingsum = 0;
        // US symbols force a dot as the decimal separator, so the formatted average can be parsed
        // back as a float. "#.#" keeps at most one decimal: 4.26 gives "4.3" and 4.0 gives "4".
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        for (ReviewandRatings r : ratings) {
		
            // Only ratings with non-empty text become reviews. Ratings with empty text still count
            // toward the star buckets and the sum.
            if(!r.getReview().equals("")){ reviewcount++;
                Reviews review = new Reviews();
                review.setReviewDate(r.getRateDate());
                review.setReviewInfo(r.getReview());
                review.setReviewRate(r.getRate());
                reviews.add(review); }
				
            // Rounds to the nearest whole star: "3.5" becomes 4 and "2.4" becomes 2. A result
            // outside 1 to 5 lands in the default branch and no bucket, yet is still added to the
            // sum.
            int rateatfloat= Math.round(Float.parseFloat(r.getRate().trim())) ;
            ratingsum = ratingsum + Float.parseFloat((r.getRate()));
            
            switch (rateatfloat) {
                
                case 1:
                    oneStar++;
                    break;
                case 2:
                    twoStar++;
                    break;
                case 3:
                    threeStar++;
                    break;
                case 4:
                    fourStar++;
                    break;
                case 5:
                    fiveStar++;
                    break;
                default:
                    break;
            }
        }
        int ratecount=rateCount;
        star1CountText.setText(String.valueOf(oneStar));
        star2CountText.setText(String.valueOf(twoStar));
        star3CountText.setText(String.valueOf(threeStar));
        star4CountText.setText(String.valueOf(fourStar));
        star5CountText.setText(String.valueOf(fiveStar));

        // The ratings figure is the intent's count, not the number of entries tallied.
        ratingSummaryText.setText(rateCount + " Ratings & "+ reviewcount +" Reviews");

        // Guards the divisions; with a zero count the bars are left unchanged and the sum is not
        // divided.
        if (ratecount > 0) {
            // Integer division truncates, so 2 one-star ratings out of 3 give 66.
            int onepercent = oneStar * 100 / ratecount;
            int twopercent = twoStar * 100 / ratecount;
            int threepercent = threeStar * 100 / ratecount;
            int fourpercent = fourStar * 100 / ratecount;
            int fivepercent = fiveStar * 100 / ratecount;
            bar5Star.setProgress(fivepercent);
            bar4Star.setProgress(fourpercent);
            bar3Star.setProgress(threepercent);
            bar2Star.setProgress(twopercent);
            bar1Star.setProgress(onepercent);

            // Example: rates 4, 5 and 3 with a count of 3 give a sum of 12 and an average of 4.
            ratingsum = ratingsum / ratecount;
            Log.d("RatingValue------", df.format(ratingsum));
        }
        double rating = Double.valueOf(ratingsum);
        // Example result: "<b>4.3</b>/5", rendered with the figure in bold.
        String set = "<b>" + df.format(rating) + "</b>/5";
        averageRatingText.setText(Html.fromHtml(set));
        // The bar uses the same one-decimal value as the text, so both show the same rating.
        ratingBar.setRating(Float.parseFloat(df.format(rating)));

        if (reviews.size() != 0) {
            reviewAdapter = new ReviewListAdapter(this, reviews, 1);
            reviewsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            reviewsRecyclerView.setAdapter(reviewAdapter);
        } else {
            // The list is hidden when no rating carried review text.
            reviewsRecyclerView.setVisibility(View.GONE);
        }

    }

    private void loadFromIntent() {
        // Without extras, nothing is populated and the views keep their layout defaults.
        if (getIntent().getExtras() != null) {
            ratings = getIntent().getParcelableArrayListExtra("rating");
            reviews = getIntent().getParcelableArrayListExtra("reviews");
            rateCount = getIntent().getIntExtra("rateCount", 0);
            name = getIntent().getStringExtra("name");
            titleText.setText(name);
            populateRatings();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The dialog is shown while offline and dismissed once the connection returns.
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLocationProvidersChanged(boolean isGpsEnabled) {
        // The same dialog is tied to whether GPS is enabled.
        if (isGpsEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after the base class handles back navigation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
