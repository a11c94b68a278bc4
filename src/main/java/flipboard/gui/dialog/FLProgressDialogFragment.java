/*
 * Creates the progress dialog for this fragment, using messageResId and canceledOnTouchOutside
 * from FLDialogFragment; when showCloseButton is set before the dialog is created, the close
 * button becomes visible and cancels the dialog on tap.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

public class FLProgressDialogFragment extends FLDialogFragment {
    public boolean showCloseButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FLProgressDialog dialog = new FLProgressDialog(getActivity(), messageResId);
        if (showCloseButton) {
            dialog.closeButton.setVisibility(View.VISIBLE);
            Dialog finalDialog = dialog;
            dialog.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.cancel();
                }
            });
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
