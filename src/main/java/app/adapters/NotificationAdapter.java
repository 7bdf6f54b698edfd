/*
 * Lists notifications in a RecyclerView and opens a detail screen when one is tapped. Binding sets
 * the title and message and loads an optional image with Glide. It also wires a click listener
 * that passes the notification's fields to NotificationViewActivity as intent extras, and hides
 * the divider under the final row. Each branch sets visibility both ways because RecyclerView
 * reuses views across positions.
 */
package app.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.Notifications;
import com.elrotia.user.mart.NotificationListActivity;
import com.elrotia.user.mart.NotificationViewActivity;
import com.elrotia.user.mart.models.datamodels.Notificatons;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Notificatons> notifications;
    private NotificationListActivity activity;
    Notifications notifier;


    public NotificationAdapter(NotificationListActivity activity, ArrayList<Notificatons> notifications) {
        this.activity = activity;
        this.notifications = notifications;
        notifier = new Notifications();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates NotificationViewHolder, so this check holds for
        // every bound row.
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            Notificatons notification = notifications.get(position);
            notificationViewHolder.titleText.setText(notification.getTitle());
            notificationViewHolder.bodyText.setText(notification.getMessage());
            // An image is loaded only for a non-null, non-empty path. The stored path is appended
            // to a fixed base address, the placeholder shows while loading, and the launcher icon
            // replaces a failed load.
            if (notification.getImage_url() != null && !notification.getImage_url().isEmpty()) {
                notificationViewHolder.iconView.setVisibility(View.VISIBLE);
                Glide.with(activity).
                        load("https://uploads.example/" + notification.getImage_url())
                        .placeholder(R.drawable.notfound_ads)
                        .error(R.mipmap.ic_launcher)
                        .into(notificationViewHolder.iconView);
            } else {
                // GONE also removes the icon's space, and stops a recycled row from showing the
                // previous notification's image.
                notificationViewHolder.iconView.setVisibility(View.GONE);
            }

            // The listener captures this position's notification, so each row opens its own data;
            // rebinding a recycled row replaces the listener.
            notificationViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These five extras carry the tapped notification to NotificationViewActivity;
                    // _id holds its product id rather than a notification id.
                    Intent intent = new Intent(activity, NotificationViewActivity.class);
                    intent.putExtra("title", notification.getTitle());
                    intent.putExtra("message_content", notification.getMessage());
                    intent.putExtra("_id", notification.getProduct_id());
                    intent.putExtra("image_url", notification.getImage_url());
                    intent.putExtra("notification_type", notification.getNotification_type());
                    view.getContext().startActivity(intent);
                }
            });

            // Only the last row hides its divider: with 3 notifications, position 2 hides it and
            // positions 0 and 1 show it.
            if ((notifications.size() - 1) == position) {
                notificationViewHolder.divider.setVisibility(View.GONE);
            } else {
                notificationViewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView dateText, titleText, bodyText;
        ImageView iconView;
        View divider;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.llNotification);
            titleText = itemView.findViewById(R.id.tvTitle);
            bodyText = itemView.findViewById(R.id.tvBody);
            dateText = itemView.findViewById(R.id.tvDate);
            iconView = itemView.findViewById(R.id.ivIconn);
            divider = itemView.findViewById(R.id.vwDivider);
        }
    }
}
