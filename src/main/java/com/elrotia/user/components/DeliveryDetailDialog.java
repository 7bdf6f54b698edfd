/*
 * Fills a detail card once from one order JSON object and keeps no reference to it afterwards, so
 * later changes to that object do not reach the screen. Each text row goes through readString,
 * which turns absent or JSON-null members into empty text. The date passes through formatDate and
 * the status code through statusText before display. Closing is left to the subclass through
 * onClose, and the window is widened and made transparent so the layout's own card shape is what
 * shows.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Details of one delivery ("deg deg") order from the history list: date, sender, receiver, the
 * delivered item, amount and status. The close button calls onClose.
 */
public abstract class DeliveryDetailDialog extends Dialog {

    public DeliveryDetailDialog(Context context, JsonObject order) {
        super(context);
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The casts below need the layout to declare each of these ids as a MyFontTextView; any
        // other widget type there throws ClassCastException.
        setContentView(R.layout.dialog_delivery_detail);

        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailDate)).setText(formatDate(readString(order, "created_at")));
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailSender)).setText(readString(order, "sender_name"));
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailSenderPhone)).setText(readString(order, "sender_phone"));
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailPickup)).setText(readString(order, "pickup_address"));
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailReceiver)).setText(readString(order, "receiver_name"));
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailReceiverPhone)).setText(readString(order, "receiver_phone"));
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailDestination)).setText(readString(order, "destination_address"));

        // Same rule as the history row: a description is shown as "Other (...)", otherwise the
        // chosen delivery item.
        String description = readString(order, "description");
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailItem)).setText(!TextUtils.isEmpty(description)
                ? "Other (" + description + ")" : readString(order, "delivery"));
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailAmount)).setText("$" + readString(order, "amount"));
        ((MyFontTextView) findViewById(R.id.tvDeliveryDetailStatus)).setText(statusText(context, order));

        // The close icon does not dismiss by itself; only onClose runs, so a subclass that does
        // nothing there leaves the card open until back or an outside tap.
        findViewById(R.id.ivDeliveryDetailClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        // The window attributes are changed after setContentView; MATCH_PARENT makes the dialog
        // span the screen width instead of wrapping its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
    }

    public abstract void onClose();

    /** A missing or JSON-null member reads as "". */
    private static String readString(JsonObject order, String key) {
        // A null order and a missing key both give "", so a sparse order shows empty rows instead
        // of failing.
        if (order == null || !order.has(key)) {
            return "";
        }
        JsonElement value = order.get(key);
        // Example: {"amount": 12.5} gives "12.5" and the amount row reads "$12.5"; {"amount":
        // null} gives "" and the row reads just "$".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** created_at is UTC in the server's ISO form; shown in the device zone. Unparsable text is shown as is. */
    private static String formatDate(String createdAt) {
        if (TextUtils.isEmpty(createdAt)) {
            return "";
        }
        // The pattern needs the millisecond part and a literal Z, so text without milliseconds
        // fails to parse and falls to the catch below.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without UTC the parser would read the time as device-local and shift it by the zone
        // offset.
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = serverFormat.parse(createdAt);
            // The output formatter uses the default zone and locale, so the shown time is local
            // and the month name follows the device language.
            return new SimpleDateFormat("MMM dd,yyyy, HH:mm:ss", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return createdAt;
        }
    }

    /** Status codes as in the history list: 0/1 not picked up, 2 started, 3 arrived, 4 completed, 105 cancelled. */
    private static String statusText(Context context, JsonObject order) {
        // An absent or JSON-null status gives an empty status row.
        if (!order.has("status") || order.get("status").isJsonNull()) {
            return "";
        }
        // Example: status 2 gives the started-delivery text; a code such as 5 or 104 falls to
        // default and shows nothing.
        switch (order.get("status").getAsInt()) {
            case 0:
            case 1:
                return context.getResources().getString(R.string.msg_order_not_pickup_at);
            case 2:
                return context.getResources().getString(R.string.msg_delivery_man_started_delivery);
            case 3:
                return context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination);
            case 4:
                return context.getResources().getString(R.string.completed);
            case 105:
                return context.getResources().getString(R.string.text_canceled);
            default:
                return "";
        }
    }
}
