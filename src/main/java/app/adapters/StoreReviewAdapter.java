/*
 * Shows store reviews as a single-section RecyclerView. Its header holds a horizontal, snapping
 * list of orders still awaiting a review, and its rows are the posted reviews. A rating picked in
 * the header goes through a WriteReviewAdapter to the ReviewFragment's openFeedback, together with
 * the order id. A like or dislike tap flips the review's local flags, then calls the abstract
 * onLikeClicked or onDislikeClicked supplied by a subclass. Each row rebuilds its like and dislike
 * state from the review's user id lists and the signed-in user id from SessionManager.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.RemainingReview;
import com.elrotia.user.mart.models.datamodels.StoreReview;

import api.response.ApiResponseParser;
import app.mart.history.ReviewFragment;
import app.util.AppLogger;
import app.util.SessionManager;
import androidx.appcompat.content.res.AppCompatResources;
import app.sectioned.SectionedAdapter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public abstract class StoreReviewAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    private List<StoreReview> reviews;
    /**
     * The fragment supplies the context for Glide, drawables and the session, and it receives
     * feedback requests from the header.
     */
    private ReviewFragment callback;

    /**
     * Called when the like button of the review at the given position is clicked.
     */
    public abstract void onLikeClicked(int position);
    /**
     * Called when the dislike button of the review at the given position is clicked.
     */
    public abstract void onDislikeClicked(int position);


    private List<RemainingReview> remainingReviews;

    public StoreReviewAdapter(List<RemainingReview> reviewsToWrite, List<StoreReview> reviews, ReviewFragment callback) {

        this.reviews = reviews;
        this.callback = callback;
        this.remainingReviews = reviewsToWrite;
    }

    /**
     * Every review sits in the one section that getSectionCount reports, so groupPosition is
     * ignored.
     */
    @Override
    public int getSectionItemCount(int groupPosition) {
        return reviews.size();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    /**
     * @param holder        The instance of {@link RecyclerView.ViewHolder} to bind data to the view.
     * @param groupPosition The position of the group in the adapter.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        // Hiding needs both GONE and a zero height so the header takes no space. The other branch
        // restores both because header holders are reused.
        ReviewHeaderHolder headerHolder = (ReviewHeaderHolder) holder;


        if (remainingReviews.isEmpty()) {// Hide the write review component if there is no remaining review to write
            headerHolder.itemView.setVisibility(View.GONE);
            headerHolder.itemView.getLayoutParams().height = 0;
        } else {
            headerHolder.itemView.setVisibility(View.VISIBLE);
            headerHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            headerHolder.reviewsList.setLayoutManager(new LinearLayoutManager(callback.getContext(), LinearLayoutManager.HORIZONTAL, false));

            // A new WriteReviewAdapter and layout manager are created on each header bind. The
            // rating callback maps the row position back to the order id in remainingReviews.
            WriteReviewAdapter writeReviewAdapter = new WriteReviewAdapter(remainingReviews, callback) {
                @Override
                public void onRatingClick(int position, float rating) {
                    callback.openFeedback(remainingReviews.get(position).getOrderId(), rating);
                }
            };
            headerHolder.reviewsList.setAdapter(writeReviewAdapter);
        }
    }

    /**
     * @param holder        The instance of {@link RecyclerView.ViewHolder} to bind data to the view.
     * @param groupPosition The position of the group in the adapter.
     * @param childPosition the position of the child in the group of the adapter.
     * @param absolutePosition the adapter position of the row.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int groupPosition, final int childPosition, int absolutePosition) {
        ReviewHolder reviewHolder = (ReviewHolder) holder;
        // childPosition indexes reviews directly, which works because there is only one section.
        final StoreReview storeReview = reviews.get(childPosition);
        Glide.with(callback.getContext())
                .load(storeReview.getUserDetail().getImageUrl())
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(callback.getContext().getResources(), R.drawable.notfound_cat, null))
                .fallback(ResourcesCompat.getDrawable(callback.getContext().getResources(), R.drawable.notfound_cat, null))
                .into(reviewHolder.userImage);

        reviewHolder.userNameText.setText(storeReview.getUserDetail().getFirstName() + " " + storeReview.getUserDetail().getLastName());
        reviewHolder.rateText.setText(String.valueOf(storeReview.getUserRatingToStore()));
        // Empty or null review text hides both the comment and the like controls, but the counts
        // below are still written.
        if (TextUtils.isEmpty(storeReview.getUserReviewToStore())) {
            reviewHolder.likeLayout.setVisibility(View.GONE);
            reviewHolder.commentText.setVisibility(View.GONE);
        } else {
            reviewHolder.commentText.setText(storeReview.getUserReviewToStore());
            reviewHolder.commentText.setVisibility(View.VISIBLE);
            reviewHolder.likeLayout.setVisibility(View.VISIBLE);



            // Both icons are reset to the unselected drawables first, because a reused row may
            // still show a selected icon from another review.
            reviewHolder.likeText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(callback.getContext(),R.drawable.ic_thumbs_up_01_unselect),
                    null,null,null);
            reviewHolder.dislikeText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(callback.getContext(),R.drawable.ic_thumbs_down_01_unselect),
                    null,null,null);


            // Liking clears the dislike flag and toggles the like flag; the dislike listener
            // mirrors this, so a click never leaves both flags true.
            reviewHolder.likeText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    storeReview.setDislike(false);
                    storeReview.setLike(!storeReview.isLike());
                    StoreReviewAdapter.this.onLikeClicked(childPosition);
                }
            });

            reviewHolder.dislikeText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    storeReview.setLike(false);
                    storeReview.setDislike(!storeReview.isDislike());
                    StoreReviewAdapter.this.onDislikeClicked(childPosition);
                }
            });

            // The flags are reset and then set again from the id lists on every bind. The like
            // list is checked first, so a user id that is in both lists shows only as a like.
            storeReview.setDislike(false);
            storeReview.setLike(false);

            if (storeReview.getIdOfUsersLikeStoreComment().contains(SessionManager.getInstance(callback.getContext()).getUserId())) {
                reviewHolder.likeText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(callback.getContext(), R.drawable.ic_thumbs_up_01), null, null, null);
                storeReview.setLike(true);
            } else if (storeReview.getIdOfUsersDislikeStoreComment().contains(SessionManager.getInstance(callback.getContext()).getUserId())) {
                reviewHolder.dislikeText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(callback.getContext(), R.drawable.ic_thumbs_down_01), null, null, null);
                storeReview.setDislike(true);
            }
        }
        // The counts come from the sizes of the id lists; for example, three liking users show
        // "3".
        reviewHolder.likeText.setText(String.valueOf(storeReview.getIdOfUsersLikeStoreComment().size()));
        reviewHolder.dislikeText.setText(String.valueOf(storeReview.getIdOfUsersDislikeStoreComment().size()));

        try {
            // createdAt is parsed with the ISO UTC format and shown with the short date format. On
            // a ParseException the error is logged and dateText keeps whatever it held before.
            Date date = ApiResponseParser.getInstance().isoUtcFormat.parse(storeReview.getCreatedAt());
            reviewHolder.dateText.setText(ApiResponseParser.getInstance().shortDateFormat.format(date));
        } catch (ParseException e) {
            AppLogger.logException(StoreReviewAdapter.class.getName(), e);
        }
    }

    /**
     * @param parent   The {@link ViewGroup} into which the new {@link View}
     *                 will be added after it is bound to an adapter position.
     * @param viewType value to specify the type of view creation.
     * @return holder The instance of {@link RecyclerView.ViewHolder} used to hold item views of the adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An item row is a review row; any other type is the header.
        if (VIEW_TYPE_ITEM == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2, parent, false);
            return new ReviewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2_header, parent, false);
            return new ReviewHeaderHolder(view);
        }
    }

    protected class ReviewHolder extends RecyclerView.ViewHolder {
        MyAppTitleFontTextView userNameText;
        MyFontTextView rateText;
        MyFontTextView dateText;
        MyFontTextView commentText;
        MyFontTextView likeText;
        MyFontTextView dislikeText;
        ImageView userImage;
        LinearLayout likeLayout;


        public ReviewHolder(View v) {
            super(v);
            userNameText = v.findViewById(R.id.tvUserName);
            rateText = v.findViewById(R.id.tvRate);
            dateText = v.findViewById(R.id.tvDate);
            commentText = v.findViewById(R.id.tvUserComment);
            likeText = v.findViewById(R.id.tvLike);
            dislikeText = v.findViewById(R.id.tvDisLike);
            userImage = v.findViewById(R.id.ivUserImage);
            likeLayout = v.findViewById(R.id.llLike);
        }
    }


    protected class ReviewHeaderHolder extends RecyclerView.ViewHolder {
        RecyclerView reviewsList;

        public ReviewHeaderHolder(View v) {
            super(v);
            reviewsList = v.findViewById(R.id.rcvOrderReview);

            // The snap helper is attached once per header holder, so the horizontal list settles
            // on the nearest card after scrolling.
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(reviewsList);
        }
    }
}
