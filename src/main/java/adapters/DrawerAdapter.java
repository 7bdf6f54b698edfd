/*
 * Builds the navigation drawer list. Position 0 is a header with the signed-in user's name, phone,
 * customer type and profile picture, all read from SessionManager. Every later position is a menu
 * item whose title and icon come from a pair of parallel resource arrays. The constructor picks
 * which pair to use once, from the session mode, so a mode change after construction needs a new
 * adapter. Menu position n maps to array index n - 1 throughout.
 */
package adapters;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.MainDrawerActivity;
import com.elrotia.user.components.MyFontTextView;

import app.util.AppLogger;
import app.util.SessionManager;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String[] titles;
    private int[] icons;
    private MainDrawerActivity activity;
    private SessionManager preferenceHelper;

    /**
     * The mode is read through activity.sessionManager, while the header fields come from the
     * SessionManager obtained with getInstance below.
     */
    public DrawerAdapter(MainDrawerActivity activity) {
        AppLogger.log("activity.preferenceHelpe", "" + activity.sessionManager.isControlMode());
        TypedArray iconArray;
        // Emergency mode is checked first, so if both emergency and control modes report true, the
        // emergency arrays are used. If neither does, the default drawer arrays are used.
        if (activity.sessionManager.isEmergencyMode()) {
            titles = activity.getResources().getStringArray(R.array.drawer_menu_item_emergency);
            iconArray = activity.getResources().obtainTypedArray(R.array.drawer_menu_icons_emergency);
        } else if (activity.sessionManager.isControlMode()) {
            titles = activity.getResources().getStringArray(R.array.drawer_menu_item_control);
            iconArray = activity.getResources().obtainTypedArray(R.array.drawer_menu_icons_control);

        } else {
            titles = activity.getResources().getStringArray(R.array.drawer_menu_item);
            iconArray = activity.getResources().obtainTypedArray(R.array.drawer_menu_icons);


        }
        // Icon resource ids are copied into a plain int array so the TypedArray can be released at
        // once. An entry without a resource gives 0. The title and icon arrays must have the same
        // length, because onBindViewHolder reads both at position - 1.
        icons = new int[iconArray.length()];
        for (int i = 0; i < icons.length; i++) icons[i] = iconArray.getResourceId(i, 0);
        // recycle comes after the copy loop, because a TypedArray must not be read once it has
        // been recycled.
        iconArray.recycle();

        this.activity = activity;
        preferenceHelper = SessionManager.getInstance(activity);
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header. For example, three titles give four items, at positions
        // 0 to 3.
        return titles.length + 1;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    // view type 0 is the header, 1 a menu item
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position))
            return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuItemViewHolder) {
            MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
            // Menu holders are only created for positions above 0, so this check always passes for
            // them. Position 1 reads titles[0] and icons[0], and with three titles, position 3
            // reads index 2, the last one.
            if (position > 0) {
                menuHolder.title.setText(titles[position - 1]);
                menuHolder.icon.setImageResource(icons[position - 1]);
            }
        } else {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            // The first and last names are joined with a single space.
            headerHolder.firstName.setText(preferenceHelper.getFirstName()+" "+preferenceHelper.getLastName());
            headerHolder.phone.setText(preferenceHelper.getPhone());
            headerHolder.customerType.setText(preferenceHelper.getCustomerType());
            // The customer type is compared with the localized gold and silver labels. Each match
            // applies a colour filter to the header background and a tint to the card. Any other
            // value, such as an empty string, matches neither branch, and nothing resets an
            // earlier filter or tint.
            if (preferenceHelper.getCustomerType().equals(activity.getResources().getString(R.string.text_gold))) {
                headerHolder.background.setColorFilter(ContextCompat.getColor(activity, R.color.color_gold));
                Drawable unwrappedDrawable = headerHolder.customerTypeCard.getBackground();
                // DrawableCompat.wrap returns a drawable that supports setTint on older API
                // levels. It is set back as the card background so that the tinted wrapper is what
                // gets drawn.
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(activity, R.color.gold_customer_color));
                headerHolder.customerTypeCard.setBackground(wrappedDrawable);

            } else if (preferenceHelper.getCustomerType().equals(activity.getResources().getString(R.string.text_silver))) {
                headerHolder.background.setColorFilter(ContextCompat.getColor(activity, R.color.color_silver));
                Drawable unwrappedDrawable = headerHolder.customerTypeCard.getBackground();
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(activity, R.color.silver_customer_color));
                headerHolder.customerTypeCard.setBackground(wrappedDrawable);

            }

            // Any exception from starting the Glide load is caught and printed, so a failed load
            // request does not crash the bind.
            try {
                Glide.with(activity).load(preferenceHelper.getProfileImage()).override(200, 200).into(headerHolder.profileImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 1 inflates item_drawer and 0 inflates the header
        // layout. Any other value returns null.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false);

            return (new MenuItemViewHolder(v));
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_drawer_header, parent, false);

            return (new HeaderViewHolder(v));
        }
        return null;
    }

    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView title;
        ImageView icon;
        View divider;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            title = (MyFontTextView) itemView.findViewById(R.id.tvDrawerItemTitle);
            icon = (ImageView) itemView.findViewById(R.id.ivDrawerItemIcon);
            divider = (View) itemView.findViewById(R.id.viewDivDrawer);
        }
    }

    protected class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage, background;
        MyFontTextView firstName, phone, customerType;
        FrameLayout header;
        CardView customerTypeCard;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.ivDrawerProfileImage);
            firstName = (MyFontTextView) itemView.findViewById(R.id.tvDrawerFirstName);
            phone = (MyFontTextView) itemView.findViewById(R.id.tvDrawerphone);
            background = (ImageView) itemView.findViewById(R.id.ivDrawerBg);
            header = (FrameLayout) itemView.findViewById(R.id.flHeader);
            customerTypeCard = (CardView) itemView.findViewById(R.id.cvCustomerType);
            customerType = (MyFontTextView) itemView.findViewById(R.id.tvCustomerType);
        }
    }
}
