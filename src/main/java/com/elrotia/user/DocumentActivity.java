/*
 * Lists the signed-in user's documents and lets the user attach a picture, number and expiry date
 * to one of them, then uploads it. onCreate builds the list and posts a request whose reply comes
 * back through onTaskCompleted with code 52. Tapping a row stores its position in selectedIndex
 * and opens an upload dialog, which fills the shared fields documentImageView, documentNumberEdit,
 * expireDateEdit, expiryDate, imageUrl and pictureData. A camera or gallery result sets picUri and
 * pictureData, and the dialog's submit sends them as a multipart request answered with code 53,
 * whose handler writes the new values back into the row at selectedIndex. When the screen was not
 * opened from the drawer, back asks whether to log out.
 */
package com.elrotia.user;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.android.material.textfield.TextInputLayout;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.EnableDisableDialog;
import com.elrotia.user.components.ImageSourceDialog;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;

import adapters.DocumentAdapter;

import app.model.CarDetails;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.ImageFileHelper;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import network.ApiRequest;
import network.MultipartUploader;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for its own requests, clicks, connectivity and approval events;
 * sessionManager, responseParser and the dialog helpers it calls are inherited rather than
 * declared here.
 */
public class DocumentActivity extends BaseActivity {

    /**
     * Location of the most recent camera or gallery image; it is saved and restored across
     * recreation so the camera result can still find the file it was told to write.
     */
    private Uri picUri;
    public ImageFileHelper imageFileHelper;
    private ConfirmDialog logoutDialog;
    private ImageSourceDialog imagePickerDialog;

    private EnableDisableDialog cameraPermissionDialog;
    private RecyclerView documentRecyclerView;
    /**
     * Backing list shared with documentAdapter; the parser fills it in place, so the adapter sees
     * changes after notifyDataSetChanged, and the list must not be replaced by a new one.
     */
    private ArrayList<CarDetails> documents;
    private DocumentAdapter documentAdapter;

    private MyFontButton submitButton;
    private boolean isOpenedFromDrawer;

    private ImageView documentImageView;
    private MyFontEdittextView documentNumberEdit, expireDateEdit;
    private TextInputLayout documentNumberLayout;
    private MyAppTitleFontTextView dialogTitleView;

    private Dialog uploadDialog;
    /**
     * Expiry date in the parser's ISO format, as sent to the server, while expireDateEdit shows
     * the display format; it is cleared after each submit.
     */
    private String  expiryDate;
    /**
     * Position of the row last tapped; the upload reply is written to whatever row this names when
     * that reply arrives.
     */
    private int selectedIndex=0;
    /**
     * Image address of the row shown in the dialog; submit accepts an existing picture only when
     * this differs from the bare upload base address.
     */
    private String imageUrl= "";
    /**
     * Base64 of a newly picked image, empty until one is chosen; it is reset when the dialog opens
     * and again on every upload reply.
     */
    private String pictureData= "";



    /**
     * The list and adapter must exist before loadDocuments runs, because the response handler
     * fills documents and notifies documentAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        initToolbar();
        submitButton= findViewById(R.id.btnSubmitDocument);
        submitButton.setOnClickListener(this);
        imageFileHelper = new ImageFileHelper(this);
        setupRecyclerView();
        loadDocuments();

        if(getIntent()!= null) {
            // True lets back close the screen with a slide; false turns back into a logout prompt.
            isOpenedFromDrawer = getIntent().getExtras().getBoolean("is_click_inside_drawer");
        }
    }

    /**
     * Posts user_id and token. The progress dialog shown here is closed by
     * handleDocumentsResponse, or by onTaskCompleted on an empty reply; a JSON error is only
     * logged, and then no dialog is shown.
     */
    private void loadDocuments() {
        JSONObject jsonObject= new JSONObject();
        try {
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getAuthToken());
            // The response returns through onTaskCompleted with code 52.
            new ApiRequest(DocumentActivity.this, "https://api.taxiservice.example/getuserdocument", jsonObject, 52, this,
                    "POST");
            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_get_documents), false, null);
        } catch (JSONException e) {
            AppLogger.logError("DOCUMENT_ACTIVITY", e);
        }
    }

    /**
     * When parsing succeeds but yields no documents, the session is marked as uploaded and the
     * main screen opens; otherwise the list is redrawn. The progress dialog closes whether or not
     * parsing succeeded.
     */
    private void handleDocumentsResponse(String response) {
        if (responseParser.parseDocuments(response, documents)) {
            if (documents.size() == 0) {
                sessionManager.setDocumentUploaded(1);
                openMainDrawer();
            } else {
                documentAdapter.notifyDataSetChanged();
            }
        }
        AppUtils.dismissProgressDialog();
    }

    private void setupRecyclerView() {
        documents = new ArrayList<>();
        documentRecyclerView = findViewById(R.id.rcvDocumentList);
        documentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        documentAdapter = new DocumentAdapter(this, documents);
        documentRecyclerView.setAdapter(documentAdapter);

        // A tap records the row in selectedIndex before opening the dialog, and that index later
        // tells handleUploadResponse which row to update; a long press does nothing.
        documentRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, documentRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                showUploadDialog(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    } 
    private void showUploadDialog(int position) {
        // Only one upload dialog exists at a time: while one is showing, further taps open
        // nothing, though the caller has already changed selectedIndex.
        if (uploadDialog == null || !uploadDialog.isShowing()) {
            CarDetails details= documents.get(position);
            uploadDialog = new Dialog(this);
            uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            uploadDialog.setContentView(R.layout.dialog_document_upload);
            documentImageView = uploadDialog.findViewById(R.id.ivDocumentImage);
            documentNumberEdit = uploadDialog.findViewById(R.id.etDocumentNumber);
            expireDateEdit = uploadDialog.findViewById(R.id.etExpireDate);
            documentNumberLayout = uploadDialog.findViewById(R.id.tilDocumentNumber);
            dialogTitleView= uploadDialog.findViewById(R.id.tvDocumentTitle);
            // The title comes from getColor, the image address from getPlate, the expiry from
            // getModel and the number from getMake of the tapped row.
            dialogTitleView.setText(details.getColor());
            // Clearing both image fields keeps a picture picked for a previous row from being
            // submitted for this one.
            imageUrl= "";
            pictureData= "";
            imageUrl= documents.get(position).getPlate();
            Glide.with(DocumentActivity.this)
                    .load(documents.get(position).getPlate())
                    .dontAnimate()
                    .fallback(R.drawable.ellipse)
                    .override(200, 200)
                    .placeholder(R.drawable.ellipse)
                    .into(documentImageView);
            // isOnline means an expiry date is asked for; expiryDate is preloaded from the row so
            // an unchanged date still passes the submit check.
            if(details.isOnline()) {
                expireDateEdit.setVisibility(View.VISIBLE);
                expireDateEdit.setText(details.getModel());
                expiryDate = details.getModel();
            }
            // isAvailable means a document number is asked for and shown prefilled.
            if(details.isAvailable()) {
                documentNumberLayout.setVisibility(View.VISIBLE);
                documentNumberEdit.setText(details.getMake());
            }

            // Checks run in order: a missing required expiry, then a missing required number, then
            // a picture, which may be new (pictureData) or an existing image whose address differs
            // from the bare upload base. Only when all pass is the dialog closed and the upload
            // sent, with the row's getName as document_id.
            uploadDialog.findViewById(R.id.btnDialogDocumentSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(expiryDate) && details.isOnline()) {
                        AppUtils.showMessage(getResources().getString(R.string.msg_plz_enter_document_expire_date), DocumentActivity.this);
                    } else if(TextUtils.isEmpty(documentNumberEdit.getText().toString().trim()) && details.isAvailable()) {
                        AppUtils.showMessage(getResources().getString(R.string.msg_plz_enter_document_unique_code), DocumentActivity.this);
                    } else if(!TextUtils.isEmpty(pictureData) || !imageUrl.equals("https://uploads.app.example/")) {
                        uploadDialog.dismiss();
                        uploadDocument(expiryDate, documentNumberEdit.getText().toString(), details.getName());
                        // Cleared after sending, so a later row that does not set its own date
                        // uploads without expired_date.
                        expiryDate= "";
                    } else {
                        AppUtils.showMessage(getResources().getString(R.string.msg_plz_select_document_image), DocumentActivity.this);
                    }

                }
            });
            uploadDialog.findViewById(R.id.btnDialogDocumentCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadDialog.dismiss();
                }
            });

            documentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImagePickerDialog();
                }
            });

            expireDateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

            // This is the part that will match the dialog to the screen size
            WindowManager.LayoutParams layoutParams = uploadDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            uploadDialog.getWindow().setAttributes(layoutParams);
            // Back and outside touches cannot close it; only the submit and cancel buttons do.
            uploadDialog.setCancelable(false);
            uploadDialog.show();
        }
    }

    /**
     * Opens on today's date. The listener is empty, and the custom positive button reads the date
     * from the picker instead, writing the display format to expireDateEdit and the ISO format to
     * expiryDate.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {}
        };
        final DatePickerDialog picker=  new DatePickerDialog(this, listener,  year, month, day);
        picker.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.text_select), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The press is ignored when no upload dialog has ever been created.
                if (uploadDialog != null && picker.isShowing()) {
                    calendar.set(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth());
                    expireDateEdit.setText(responseParser.dateFormat.format(calendar.getTime()));
                    expiryDate= responseParser.isoDateFormat.format(calendar.getTime());
                }
            }
        });
        long systemMillis= System.currentTimeMillis();
        // The minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        picker.getDatePicker().setMinDate(systemMillis - 1000);

        picker.show();
    }

    /**
     * Yes dismisses the dialog and starts the inherited logout; No only dismisses.
     */
    protected void showLogoutDialog() {
        logoutDialog = new ConfirmDialog(this, getString(R.string.text_logout),
                getString(R.string.msg_are_you_sure), getString(R.string.text_yes),
                getString(R.string.text_no), false) {
            @Override
            public void onNegativeClick() {
                logoutDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                logoutDialog.dismiss();
                logout(DocumentActivity.this);
            }
        };
        logoutDialog.show();
    }

    /**
     * implement ImagePickerDialog to get image from camera or gallery
     */
    protected void showImagePickerDialog() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both permissions are requested with code 3 when neither is granted; the answer arrives
        // in onRequestPermissionsResult.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED &&
                storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        } else {
            // Each choice dismisses the chooser first, then launches the camera (code 5) or the
            // gallery (code 4) for a result.
            imagePickerDialog = new ImageSourceDialog(this) {
                @Override
                public void onCameraClick() {
                    imagePickerDialog.dismiss();
                    openCamera();
                }

                @Override
                public void onGalleryClick() {
                    imagePickerDialog.dismiss();
                    openGallery();
                }
            };
            imagePickerDialog.show();
        }
    }

    private void openGallery() {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhotoIntent, 4);
    }

    /**
     * Shows the settings dialog while offline and removes it when connectivity returns.
     */
    @Override
    public void onConnectivityChanged(boolean isAvailable) {
        if (isAvailable) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    /**
     * On success the register screen opens and the stored token, user id and refresh token are
     * cleared; on failure the server's error_code is shown. Every branch, including a malformed
     * reply, closes the progress dialog.
     */
    private void handleLogoutResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                AppUtils.dismissProgressDialog();
                AppUtils.showMessageToast(jsonObject.getString("message"), this);
                openRegister();
                sessionManager.setAuthToken(null);
                sessionManager.setUserId("");
                sessionManager.setRefreshToken(null);
            } else {
                AppUtils.dismissProgressDialog();
                AppUtils.showErrorToast(jsonObject.getString("error_code"), this);
            }
        } catch (JSONException e) {
            AppUtils.dismissProgressDialog();
            AppLogger.logError("MainDrawerActivity", e);
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // An empty reply stops here, so none of the handlers ever receives an empty string;
        // non-empty replies with other codes are ignored.
        if (TextUtils.isEmpty(response)) {
            if (requestCode == 8 || requestCode == 52 || requestCode == 53) {
                AppUtils.dismissProgressDialog();
            }
            return;
        }
        // Request codes: 8 is logout, 52 is the document list, 53 is a document upload. An empty
        // response only closes the progress dialog for all of them.
        if(requestCode == 8) {
            AppLogger.logResponse("LOG_OUT", response);
            handleLogoutResponse(response);
        } else if(requestCode == 52) {
            AppLogger.logResponse("GET_USER_DOCUMENT", response);
            handleDocumentsResponse(response);
        } else if(requestCode == 53) {
            AppLogger.logResponse("UPLOAD_USER_DOCUMENT", response);
            handleUploadResponse(response);
        }
    }

    /**
     * Mirrors onConnectivityChanged for location providers, using the confirm dialog instead.
     */
    @Override
    public void onLocationProvidersChanged(boolean isAvailable) {
        if(isAvailable) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Admin approval callbacks, registered in onResume; both hand off to inherited helpers.
     */
    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    /**
     * Code 5 is the camera and is used only on RESULT_OK. Code 4 is the gallery, whose handler
     * checks for null data instead of the result code. Code 3 restarts the picker flow, which
     * checks permissions again, after an activity started with that code returns.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    onCameraImageCaptured();
                }
                break;
            case 4:
                onGalleryImageResult(data);
                break;
            case 3:
                showImagePickerDialog();
                break;
        }
    }

    /**
     * The camera wrote to the picUri set in openCamera, or restored by onRestoreInstanceState if
     * the activity was recreated meanwhile; that path becomes a file Uri, which is encoded to
     * Base64 for upload and previewed.
     */
    private void onCameraImageCaptured() {
        picUri = imageFileHelper.getFileUri(picUri.getPath());
        pictureData= imageFileHelper.toBase64(picUri);
        showPreview(picUri);
    }

    /**
     * A cancelled pick gives null data and leaves the current picture unchanged.
     */
    private void onGalleryImageResult(Intent data) {
        if (data != null) {
            picUri = data.getData();
            picUri = imageFileHelper.getFileUri(imageFileHelper.toBase64(picUri));
            pictureData= imageFileHelper.toBase64(picUri);
            showPreview(picUri);
        }
    }

    /**
     * The preview is drawn only while the upload dialog is open; an IOException while reading the
     * bitmap is logged and skips the preview.
     */
    private void showPreview(Uri uri) {
        try {
            MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if(uploadDialog != null && uploadDialog.isShowing()) {
                Glide.with(DocumentActivity.this).load(uri) .fallback(R.drawable.ellipse)
                        .override(200, 200)
                        .into(documentImageView);
            }
        } catch (IOException e) {
            AppLogger.logError("RegisterActivity", e);
        }
    }

    /**
     * The target file is created first and its Uri is passed as EXTRA_OUTPUT, so the camera writes
     * there and onCameraImageCaptured reads it back through picUri. Above Marshmallow the Uri
     * comes from FileProvider, with the package name as authority and read and write grants;
     * below, a plain file Uri is used.
     */
    private void openCamera() {
        Intent intentCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");
        if (AppUtils.isAboveMarshmallow()) {
            picUri = FileProvider.getUriForFile(this,
                    getPackageName(), imageFileHelper.createImageFile());
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            picUri = Uri.fromFile(imageFileHelper.createImageFile());
        }

        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(intentCamera, 5);
    }

    /**
     * The screen-level submit moves on only once the session records documents as uploaded, a flag
     * set by the list reply or the upload reply.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmitDocument) {
            if (sessionManager.getDocumentUploaded() == 1) {
                openMainDrawer();
            } else {
                AppUtils.showMessage(getResources().getString(R.string.msg_upload_all_document), this);
            }
        }
    }

    /**
     * From the drawer, back closes the screen with a slide, using overrideActivityTransition on
     * API 34 and later and overridePendingTransition before that; otherwise back offers logout.
     */
    @Override
    public void onBackPressed() {
        if (isOpenedFromDrawer) {
            super.onBackPressed();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE,
                        R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        } else {
            showLogoutDialog();
        }
    }

    /**
     * Only results for code 3 with a non-empty array are handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && requestCode == 3) {
            handlePermissionResult(grantResults);
        }
    }

    /**
     * Results follow the order requested: camera first, then storage. Both granted reopens the
     * picker. For the first denied one, a rationale dialog appears when the system allows it;
     * otherwise any permission dialog is closed and the inherited dialog is shown with code 3.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showImagePickerDialog();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showCameraPermissionDialog();
            } else {
                dismissPermissionDialog();
                showNotificationPermissionDialog(3);
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCameraPermissionDialog();
            } else {
                dismissPermissionDialog();
                showNotificationPermissionDialog(3);
            }
        }
    }

    /**
     * Does nothing while the dialog is already showing. Retry requests both permissions again with
     * code 3, and the other button only closes the dialog.
     */
    private void showCameraPermissionDialog() {
        if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
            return;
        }
        cameraPermissionDialog = new EnableDisableDialog(this,
                getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onDisableClicked() {
                dismissPermissionDialog();
            }

            @Override
            public void onEnableClicked() {
                ActivityCompat.requestPermissions(DocumentActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
                dismissPermissionDialog();
            }
        };
        cameraPermissionDialog.show();
    }

    /**
     * Listeners are set again on each resume, so this screen receives approval and connectivity
     * callbacks while it is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picUri = savedInstanceState.getParcelable("picUri");
    }

    /**
     * picUri is saved because the activity can be recreated while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("picUri", picUri);
        super.onSaveInstanceState(outState);
    }


    /**
     * pictureData is cleared first, so a failed reply leaves no old picture behind. On success the
     * row at selectedIndex is updated: the image address is document_picture appended to the
     * upload base, is_uploaded goes into setSeats, the expiry is converted from ISO UTC to display
     * form, and the unique code is stored, with blanks stored as empty. The session's uploaded
     * flag then takes is_document_uploaded, which onClick checks. A JSON or date error stops the
     * update partway, is logged, and still closes the progress dialog.
     */
    private void handleUploadResponse(String response) {
        pictureData= "";
        try {
            JSONObject jsonObject= new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                documents.get(selectedIndex).setPlate("https://uploads.taxiservice.example/"+jsonObject.getString("document_picture"));
                documents.get(selectedIndex).setSeats(jsonObject.getInt("is_uploaded"));
                if(!TextUtils.isEmpty(jsonObject.optString("expired_date"))) {
                    // This sets the time zone on the parser's shared ISO format, so every later
                    // use of that format is also UTC.
                    responseParser.isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    documents.get(selectedIndex).setModel(responseParser.dateFormat.format(responseParser.isoDateFormat.parse(jsonObject.getString("expired_date"))));
                } else {
                    documents.get(selectedIndex).setModel("");
                }
                if(!TextUtils.isEmpty(jsonObject.optString("unique_code"))) {
                    documents.get(selectedIndex).setMake(jsonObject.getString("unique_code"));
                } else {
                    documents.get(selectedIndex).setMake("");
                }
                documentAdapter.notifyDataSetChanged();
                sessionManager.setDocumentUploaded(jsonObject.getInt("is_document_uploaded"));
            }
            AppUtils.dismissProgressDialog();
        } catch (JSONException | ParseException e) {
            AppUtils.dismissProgressDialog();
            AppLogger.logError("DOCUMENT_ACTIVITY", e);
        }
    }

    /**
     * Sends the Base64 picture, the row id, the session token, the user id and the unique code.
     * expired_date is added only when it is non-empty, so rows without an expiry omit it. Any
     * exception is logged.
     */
    private void uploadDocument(String expiryDate, String uniqueCode, String documentId) {
        HashMap<String, String> param = new HashMap<>();
        try {
            param.put("pictureData", pictureData);
            param.put("document_id", documentId);
            param.put("token", sessionManager.getAuthToken());
            param.put("user_id", sessionManager.getUserId());
            param.put("unique_code", uniqueCode);
            if(!TextUtils.isEmpty(expiryDate)) {
                param.put("expired_date", expiryDate);
            }
            AppUtils.showProgressDialog(DocumentActivity.this, getResources().getString(R.string.msg_waiting_for_upload_document), false, null);
            // The response returns through onTaskCompleted with code 53.
            new MultipartUploader(DocumentActivity.this, "https://api.taxiservice.example/uploaduserdocument", param, 53, this,
                   null);
        } catch (Exception e) {
            AppLogger.logError("DOCUMENT_ACTIVITY", e);
        }

    }
}
