package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Alert dialog made by {@link Builder}. Its list, when it has one, is its own ListView, so the
 * row picked in a single-choice list can be read back with getSelectedPosition, for example from
 * a button listener that casts the DialogInterface it is given.
 */
public class FLAlertDialog extends AlertDialog {
    ListView listView;

    FLAlertDialog(Context context) {
        super(context);
    }

    /**
     * The checked row of a single-choice list, or -1 when nothing is checked or there is no such
     * list.
     */
    public int getSelectedPosition() {
        return listView != null ? listView.getCheckedItemPosition() : ListView.INVALID_POSITION;
    }

    /**
     * Collects the parts of the dialog the way AlertDialog.Builder does; every setter returns the
     * builder. Texts may be given as strings or as string resources.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence[] items;
        private int checkedItem = -1;
        private boolean singleChoice;
        private DialogInterface.OnClickListener itemListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * A plain list: a tap reports the row to listener and closes the dialog.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            singleChoice = false;
            return this;
        }

        /**
         * A radio list with checkedItem checked (-1 for none): a tap checks the row and reports it
         * to listener, and the dialog stays open.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            singleChoice = true;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(resId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public FLAlertDialog create() {
            final FLAlertDialog dialog = new FLAlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (items != null) {
                // The list takes the place of a custom view; a dialog has one or the other.
                final ListView listView = new ListView(context);
                int rowLayout = singleChoice ? android.R.layout.select_dialog_singlechoice : android.R.layout.select_dialog_item;
                listView.setAdapter(new ArrayAdapter<>(context, rowLayout, items));
                if (singleChoice) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    if (checkedItem >= 0) {
                        listView.setItemChecked(checkedItem, true);
                        listView.setSelection(checkedItem);
                    }
                }
                final boolean dismissOnClick = !singleChoice;
                final DialogInterface.OnClickListener listener = itemListener;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                        if (listener != null) {
                            listener.onClick(dialog, position);
                        }
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.listView = listView;
                dialog.setView(listView);
            } else if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }

        public FLAlertDialog show() {
            FLAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
