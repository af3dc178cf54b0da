/*
 * Shows a dialog for renaming either a device hostname or a media item, depending on the mode set
 * before it is shown. The layout's views are looked up in onViewCreated, and the title,
 * description and hint switch to media wording when the mode is media. Save runs isValidHostname,
 * which either stores the trimmed name in finalHostname or sets an error text. On success the
 * dialog dismisses and hands the name to the SaveEditedHostName callback. On failure the error is
 * made visible until the next edit hides it.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.syriria.xiqmobileapp.R;

public class EditDevicePropertyDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Trimmed name kept by isValidHostname and read by onClick right after a successful check.
     */
    private String finalHostname;
    public EditText deviceHostname;
    private TextView errorMessage;
    public TextView title;
    public TextView description;
    /**
     * Optional receiver of the accepted name; when it is null, Save still validates and dismisses
     * but delivers nothing.
     */
    private SaveEditedHostName saveEditedHostName;
    /**
     * Must be set through setCurrentEditView before the dialog's view is created; when it is left
     * null, every check below takes the hostname branch.
     */
    private CurrentEditView currentEditView;

    public interface SaveEditedHostName{
        void save(String hostname);
    }

    public boolean isMedia;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deviceHostname = view.findViewById(R.id.edt_device_hostname);
        errorMessage = view.findViewById(R.id.errorMessage);
        title = view.findViewById(R.id.edit_title);
        description = view.findViewById(R.id.edit_description);
        // Only the media mode changes the texts; hostname mode keeps whatever the layout defines.
        if (getCurrentEditView() == CurrentEditView.media) {
           description.setText("Please note, this would change the existing media name on Cloud");
            title.setText("Change Media Name?");
            deviceHostname.setHint("Enter media name");
        }

        view.findViewById(R.id.cancel_action)
                .setOnClickListener(this);
        view.findViewById(R.id.save_action)
                .setOnClickListener(this);

        deviceHostname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke hides a previous validation error, so it reappears only on the
                // next failed Save.
                errorMessage.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_device_property, container);
    }

    /**
     * Stores the new hostname if valid
     * @return true if valid and stored, false if invalid
     */
    private boolean isValidHostname() {
        Editable editable = deviceHostname.getText();
        if(!TextUtils.isEmpty(editable.toString().trim())){
            final String hostnameTmp = editable.toString().trim();
            if (getCurrentEditView() == CurrentEditView.media) {
                // The limit is measured on the untrimmed text while the stored value is trimmed,
                // so "  abc  " counts as 7 characters against 128 (media) or 64 (hostname).
                if (deviceHostname.getText().toString().length() > 128) {
                    errorMessage.setText(getResources().getString(R.string.media_length));
                    return false;
                }
            } else {
                if (deviceHostname.getText().toString().length() > 64) {
                    errorMessage.setText(getResources().getString(R.string.device_hostname_length));
                    return false;
                }
            }
            finalHostname = hostnameTmp;
            // Whitespace-only input already failed the empty check above, with its error text.
            return !TextUtils.isEmpty(finalHostname);
        } else {
            if (getCurrentEditView() == CurrentEditView.media) {
                errorMessage.setText(getResources().getString(R.string.empty_media_name));
            } else {
                errorMessage.setText(getResources().getString(R.string.empty_device_hostname));
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.cancel_action ){
            dismiss();
        } else if(v.getId() == R.id.save_action){
            // validate
            if(isValidHostname()){
                // The dialog is dismissed before the callback runs, so the caller receives the
                // name after the dialog is already closing.
                dismiss();
                if(saveEditedHostName != null){
                    saveEditedHostName.save(finalHostname);
                }
            } else {
                // error
                errorMessage.setVisibility(View.VISIBLE);
                return;
            }
        }
    }


    public void setSaveEditedHostName(SaveEditedHostName saveEditedHostName) {
        this.saveEditedHostName = saveEditedHostName;
    }

    public void setCurrentEditView(CurrentEditView currentEditView) {
        this.currentEditView = currentEditView;
    }

    public CurrentEditView getCurrentEditView() {
        return currentEditView;
    }

    public enum CurrentEditView {
        hostname, media
    }
}
