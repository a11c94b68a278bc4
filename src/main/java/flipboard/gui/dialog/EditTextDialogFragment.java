package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.rengwuxian.materialedittext.validation.METValidator;

import flipboard.gui.FLEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Alert dialog with one text field. The field is built from the public fields when the dialog is
 * created and stays reachable through editText, so the listener can read or shake it. With
 * autoDismiss off, the positive and negative buttons leave closing to the listener.
 */
public class EditTextDialogFragment extends FLAlertDialogFragment {
    public CharSequence text;
    public String hint;
    public int inputType;
    public int maxLength;
    public int maxLines;
    public boolean singleLine;
    public boolean autoDismiss = true;
    public final List<METValidator> validators = new ArrayList<>();
    public FLEditText editText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        editText = new FLEditText(getActivity());
        // Values of 0 leave the field's own defaults in place.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        if (singleLine) {
            editText.setSingleLine(true);
        }
        if (maxLines > 0) {
            editText.setMaxLines(maxLines);
        }
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (hint != null) {
            editText.setHint(hint);
        }
        if (text != null) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
        for (METValidator validator : validators) {
            editText.addValidator(validator);
        }

        FrameLayout container = new FrameLayout(getActivity());
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        dialog.setView(container);
        // The keyboard comes up with the dialog, ready for typing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!autoDismiss) {
            // The buttons exist only once the dialog is shown. Their own click handling would
            // dismiss the dialog, so it is replaced by a direct call to the listener.
            AlertDialog dialog = (AlertDialog) getDialog();
            keepOpenOnClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_POSITIVE);
            keepOpenOnClick(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void keepOpenOnClick(Button button, final int which) {
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(which);
                }
            });
        }
    }
}
