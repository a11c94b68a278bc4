package flipboard.activities;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Describes the activity's progress dialog: its message, whether back cancels it, whether it
 * waits a moment before showing, and whether a failure shows an error dialog. show() shows it;
 * asTransformer() shows it for the life of a stream.
 */
public class FlipboardActivity$ProgressDialogParams {
    final FlipboardActivity activity;
    int messageResId;
    public boolean cancelable = true;
    public boolean delayed;
    public boolean showErrorDialog = true;

    FlipboardActivity$ProgressDialogParams(FlipboardActivity activity) {
        this.activity = activity;
    }

    public FlipboardActivity$ProgressDialogParams setMessage(int resId) {
        messageResId = resId;
        return this;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showProgressDialog(FlipboardActivity$ProgressDialogParams.this);
            }
        });
    }

    /**
     * The dialog shows on subscribe and goes away when the stream ends, fails or is unsubscribed.
     * A failure also shows an error dialog unless showErrorDialog is false.
     */
    public <T> Observable.Transformer<T, T> asTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProgressDialog();
                    }
                };
                return source.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        show();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable error) {
                        if (showErrorDialog) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.showErrorDialog(error);
                                }
                            });
                        }
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        activity.runOnUiThread(dismiss);
                    }
                }).doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        activity.runOnUiThread(dismiss);
                    }
                });
            }
        };
    }
}
