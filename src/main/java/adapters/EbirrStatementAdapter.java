/*
 * Lists AddressBook entries as statement rows showing the transfer id, date, debit, credit and
 * balance. Tapping a row opens a dialog with the full details of that entry. Each bind attaches a
 * new click listener that captures the row's entry, so the dialog shows whichever entry the holder
 * was last bound to. A new dialog is built on every tap, and its decline button dismisses it.
 */
package adapters;

import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.ebirr.EbirrStatementActivity;
import com.elrotia.user.ebirr.views.CustomFontsTextView;

import app.model.AddressBook;

import java.util.ArrayList;

/**
 * Statement rows, one AddressBook each.
 */
public class EbirrStatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private EbirrStatementActivity activity;
    private ArrayList<AddressBook> statements;

    public EbirrStatementAdapter(EbirrStatementActivity activity, ArrayList<AddressBook> statements) {
        this.activity = activity;
        this.statements = statements;
    }



    @Override
    public int getItemCount() {
        return statements.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates EbirrStatementViewHolder
        // instances.
        EbirrStatementViewHolder ebirrStatementViewHolder = (EbirrStatementViewHolder) holder;
        // The AddressBook getters are passed straight to setText, so a null value shows as empty
        // text.
        AddressBook statement = statements.get(position);
        ebirrStatementViewHolder.transferId.setText(statement.getTransferId());
        ebirrStatementViewHolder.date.setText(statement.getDate());
        ebirrStatementViewHolder.debit.setText(statement.getDebit());
        ebirrStatementViewHolder.credit.setText(statement.getCredit());
        ebirrStatementViewHolder.balance.setText(statement.getBalance());
        // The lambda captures the local statement, not the position. A tap opens the entry bound
        // here, even if the list has shifted without a rebind.
        ebirrStatementViewHolder.itemLayout.setOnClickListener((e) -> showDetails(statement, e));
    }

    /**
     * Inflates dialog_ebirr_ministatement, fills seven text views from the entry, and shows the
     * dialog. The views are looked up on the dialog after setContentView, because before that call
     * findViewById has no content to search.
     */
    private void showDetails(AddressBook addressBook, View view) {
        Log.d("root_layout","111");
        final Dialog dialogs = new Dialog(activity);
        dialogs.setContentView(R.layout.dialog_ebirr_ministatement);
        dialogs.setTitle(activity.getResources().getString(R.string.ministatement_details));
        TextView transferIdValue,senderValue, receiverValue, debitCreditValue, dateValue, timeValue, descriptionValue;
        transferIdValue = (TextView) dialogs.findViewById(R.id.textViewTransferIdValue);
        senderValue = (TextView) dialogs.findViewById(R.id.textViewSenderValue);
        receiverValue = (TextView) dialogs.findViewById(R.id.textViewRecieverValue);
        debitCreditValue = (TextView) dialogs.findViewById(R.id.textViewDebitCreditView);
        dateValue = (TextView) dialogs.findViewById(R.id.textViewDateValue);
        timeValue = (TextView) dialogs.findViewById(R.id.textViewTimeValue);
        descriptionValue = (TextView) dialogs.findViewById(R.id.textViewDescriptionValueValue);

        transferIdValue.setText(addressBook.getTransferId());
        senderValue.setText(addressBook.getSender());
        receiverValue.setText(addressBook.getReceiver());
        // Debit and credit are joined. A debit of "10" and a credit of "0" show as "10 / 0".
        debitCreditValue.setText(addressBook.getDebit() + " / " + addressBook.getCredit());
        dateValue.setText(addressBook.getDate());
        timeValue.setText(addressBook.getTime());
        String description=addressBook.getDescription();
        descriptionValue.setText(description);

        Button dialogBtnCancel = (Button) dialogs.findViewById(R.id.declineButton);
        // The decline button only dismisses the dialog. Nothing is written back to the list or the
        // activity.
        dialogBtnCancel.setOnClickListener((e) -> dismissDialog(dialogs, e));
        dialogs.show();
    }

    /**
     * Takes the clicked view only to match the click-listener lambda's shape.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ebirr_statement, parent, false);
        // There is only one view type, so viewType is not read.
        return (new EbirrStatementViewHolder(v));
    }

    private class EbirrStatementViewHolder extends RecyclerView.ViewHolder {

        CustomFontsTextView transferId, date, debit, credit, balance;
        RelativeLayout itemLayout;

        public EbirrStatementViewHolder(View itemView) {
            super(itemView);
            transferId = itemView.findViewById(R.id.txID_txtView);
            date = itemView.findViewById(R.id.date_txtView);
            debit = itemView.findViewById(R.id.debit_txtView);
            credit = itemView.findViewById(R.id.credit_txtView);
            balance = itemView.findViewById(R.id.balance_txtView);
            itemLayout = itemView.findViewById(R.id.rlItemStatement);
        }
    }
}
