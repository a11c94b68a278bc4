package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListAdapter;

/**
 * Alert dialog fragment built from its fields: a title, a message, up to three buttons and either
 * a list of items, a single-choice list or an adapter. Texts set as strings win over the string
 * resources given to the setters. Button clicks and picks go to listener.
 */
public class FLAlertDialogFragment extends FLDialogFragment {
    public String title;
    public String message;
    public String positiveButtonText;
    public boolean cancelable = true;
    public CharSequence[] items;
    public ListAdapter adapter;

    int titleResId;
    int positiveButtonResId;
    int negativeButtonResId;
    int neutralButtonResId;
    // -1 means a plain list; any other value turns items into a single-choice list.
    int checkedItem = -1;
    boolean singleChoice;

    public void setTitle(int resId) {
        titleResId = resId;
    }

    public void setPositiveButton(int resId) {
        positiveButtonResId = resId;
    }

    public void setNegativeButton(int resId) {
        negativeButtonResId = resId;
    }

    public void setNeutralButton(int resId) {
        neutralButtonResId = resId;
    }

    /**
     * Shows choices as radio buttons with checkedItem preselected (-1 for none). Picking one
     * reports it to listener but leaves the dialog open.
     */
    public void setSingleChoiceItems(CharSequence[] choices, int checkedItem) {
        items = choices;
        this.checkedItem = checkedItem;
        singleChoice = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButtonClicked(which);
            }
        };

        CharSequence titleText = textOf(title, titleResId);
        if (titleText != null) {
            builder.setTitle(titleText);
        }
        CharSequence messageText = textOf(message, messageResId);
        if (messageText != null) {
            builder.setMessage(messageText);
        }
        if (items != null) {
            if (singleChoice) {
                builder.setSingleChoiceItems(items, checkedItem, clickListener);
            } else {
                builder.setItems(items, clickListener);
            }
        } else if (adapter != null) {
            builder.setAdapter(adapter, clickListener);
        }
        CharSequence positive = textOf(positiveButtonText, positiveButtonResId);
        if (positive != null) {
            builder.setPositiveButton(positive, clickListener);
        }
        CharSequence negative = textOf(null, negativeButtonResId);
        if (negative != null) {
            builder.setNegativeButton(negative, clickListener);
        }
        CharSequence neutral = textOf(null, neutralButtonResId);
        if (neutral != null) {
            builder.setNeutralButton(neutral, clickListener);
        }

        // The fragment decides whether back cancels; the dialog's own flag would be overwritten.
        setCancelable(cancelable);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        return dialog;
    }

    /**
     * which is one of the DialogInterface.BUTTON_* constants, or the picked row (0 and up). The
     * neutral button only closes the dialog.
     */
    void onButtonClicked(int which) {
        if (listener == null) {
            return;
        }
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onPositiveClick(this);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                listener.onNegativeClick(this);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                break;
            default:
                listener.onItemSelected(this, which);
                break;
        }
    }

    /**
     * The string wins over the resource; 0 stands for no resource, so both unset gives null.
     */
    final CharSequence textOf(String text, int resId) {
        if (text != null) {
            return text;
        }
        return resId != 0 ? getActivity().getText(resId) : null;
    }
}
