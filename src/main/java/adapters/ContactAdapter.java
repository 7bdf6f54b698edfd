/*
 * Binds a list of EmergencyContact objects to rows that show a name, a number and a share switch.
 * Taps on a row's delete icon or share switch become calls to two abstract methods that a subclass
 * supplies. The adapter only reads the list. Removing a contact or saving its share status is up
 * to the subclass, which must also notify the adapter of any change so that rows are bound again.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import app.model.EmergencyContact;

import java.util.ArrayList;

/**
 * Abstract, so it can only be used through a subclass that implements onDeleteContact and
 * onShareToggled.
 */
public abstract class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    private Context context;
    /**
     * Held by reference, so later changes the caller makes to this list show through getItemCount
     * and onBindViewHolder once the adapter is notified.
     */
    private ArrayList<EmergencyContact> contacts;

    public ContactAdapter(Context context, ArrayList<EmergencyContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        holder.name.setText(this.contacts.get(position).getName());
        holder.number.setText(this.contacts.get(position).getNumber());

        // The switch shows on only when getShareStatus is exactly 1, and off for 0, 2 or any other
        // value. It is set on every bind, so a recycled row never keeps the previous contact's
        // switch state.
        holder.shareSwitch.setChecked(this.contacts.get(position).getShareStatus() == 1);




    }
    /**
     * Receives the adapter position of the tapped row. onClick never passes NO_POSITION here.
     */
    public abstract void onDeleteContact(int position);
    /**
     * isChecked is read after the click has already toggled the switch, because a compound button
     * toggles before calling its click listener. A tap on an off switch therefore passes true.
     */
    public abstract void onShareToggled(int position,boolean isChecked);
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_contact, parent, false);

        return (new ContactViewHolder(v));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    protected class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyFontTextView name;
        MyFontTextView number;
        ImageView deleteIcon;
        SwitchCompat shareSwitch;


        public ContactViewHolder(View itemView) {
            super(itemView);
            name = (MyFontTextView) itemView.findViewById(R.id.tvContactName);
            number = (MyFontTextView) itemView.findViewById(R.id.tvContactNumber);
            deleteIcon = (ImageView) itemView.findViewById(R.id.ivDeleteContact);
            shareSwitch = (SwitchCompat) itemView.findViewById(R.id.switchShareDetails);
            // The holder itself serves as the one listener for both views, and onClick tells them
            // apart by view id.
            deleteIcon.setOnClickListener(this);
            shareSwitch.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while a row is being removed. Such a tap
            // is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.ivDeleteContact:
                    onDeleteContact(getAdapterPosition());
                    break;
                case R.id.switchShareDetails:
                    onShareToggled(getAdapterPosition(),shareSwitch.isChecked());
                    break;
            }
        }
    }
}
