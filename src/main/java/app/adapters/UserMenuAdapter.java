/*
 * Builds the profile menu from two array resources, one of titles and one of icons. The
 * constructor copies each title string and icon resource id into plain arrays and then recycles
 * both TypedArrays. Binding sets the icon and title stored at each position.
 */
package app.adapters;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.ProfileActivity;

public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.MenuViewHolder> {

    private TypedArray titles;
    private TypedArray icons;
    private String[] titleValues;
    private int[] iconIds;
    private ProfileActivity activity;

    public UserMenuAdapter(ProfileActivity activity) {
        // Icons are read by the same index as titles, so the icon array needs at least as many
        // entries; an entry that does not resolve to a resource gives 0.
        titles = activity.getResources().obtainTypedArray(R.array.user_menu_item);
        icons = activity.getResources().obtainTypedArray(R.array.user_menu_icons);
        titleValues = new String[titles.length()];
        iconIds = new int[titleValues.length];
        for (int i = 0; i < titleValues.length; i++) {
            titleValues[i] = titles.getString(i);
            iconIds[i] = icons.getResourceId(i, 0);
        }
        // The values are copied out before recycling because a recycled TypedArray must not be
        // read again.
        titles.recycle();
        icons.recycle();
        this.activity = activity;
    }

    @Override
    public UserMenuAdapter.MenuViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_menu, viewGroup, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserMenuAdapter.MenuViewHolder holder, int position) {

        holder.icon.setImageResource(iconIds[position]);
        holder.title.setText(titleValues[position]);
    }

    @Override
    public int getItemCount() {
        return titleValues.length;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0L;
    }

    protected class MenuViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView title;
        ImageView icon;

        public MenuViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvUserItemTitle);
            icon = view.findViewById(R.id.ivUserItemIcon);
        }
    }

}
