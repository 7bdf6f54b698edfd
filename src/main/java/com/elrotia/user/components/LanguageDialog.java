package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;

import adapters.LanguageAdapter;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

/**
 * Lists the languages of the language_name / language_code arrays (parallel: index i of one names
 * index i of the other). A tap reports the name and code of the row; the caller stores the code
 * and dismisses.
 */
public abstract class LanguageDialog extends Dialog {

    private final String[] languageNames;
    private final String[] languageCodes;

    public LanguageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language);

        languageNames = context.getResources().getStringArray(R.array.language_name);
        languageCodes = context.getResources().getStringArray(R.array.language_code);

        RecyclerView languageList = (RecyclerView) findViewById(R.id.rcvLanguage);
        languageList.setLayoutManager(new LinearLayoutManager(context));
        languageList.setAdapter(new LanguageAdapter(context));
        languageList.addOnItemTouchListener(new RecyclerItemClickListener(context, languageList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < languageNames.length) {
                    onLanguageSelected(languageNames[position], languageCodes[position]);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Long presses choose nothing.
            }
        }));

        View closeButton = findViewById(R.id.ivLanguageClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
    }

    /**
     * languageName is the shown name, languageCode the code stored in the session (e.g. "en").
     */
    public abstract void onLanguageSelected(String languageName, String languageCode);
}
