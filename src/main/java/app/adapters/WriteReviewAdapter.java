/*
 * Lists orders still awaiting a review, each with its order number, a rating bar and a
 * write-review button. The fragment supplies the resources for the order label. Subclasses
 * implement onRatingClick, which receives the row position and the rating the bar shows when the
 * button is tapped.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.RemainingReview;

import java.util.List;

import app.mart.history.ReviewFragment;

public abstract class WriteReviewAdapter extends RecyclerView.Adapter<WriteReviewAdapter.WriteReviewViewHolder>  {

    private List<RemainingReview> reviews;
    private ReviewFragment fragment;
    public abstract void onRatingClick(int postion,float rating);
    public WriteReviewAdapter(List<RemainingReview> reviews, ReviewFragment fragment) {
        this.reviews = reviews;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(final WriteReviewViewHolder holder,final int position) {
        // The label is the order-number string, a space, "#" and then the order's unique id.
        holder.orderIdText.setText(fragment.getResources().getString(R.string.text_order_number)+" #"+reviews.get(position).getOrderUniqueId());
        // The listener captures the position given at bind time, not a live adapter position. It
        // reads the rating only when tapped, so it reports whatever rating the bar shows at that
        // moment.
        holder.writeReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRatingClick(position,holder.ratingBar.getRating());
            }
        });
    }

    @Override
    public WriteReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_1, parent, false);
        WriteReviewViewHolder holder = new WriteReviewViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return reviews.size();
    }

    protected class WriteReviewViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView writeReviewButton;
        RatingBar ratingBar;
        MyFontTextView orderIdText;

        public WriteReviewViewHolder(View itemView) {
            super(itemView);
            writeReviewButton = itemView.findViewById(R.id.btnWriteReview);
            ratingBar = itemView.findViewById(R.id.ratingBarReview);
            orderIdText = itemView.findViewById(R.id.tvOrderId);
        }

    }

}
