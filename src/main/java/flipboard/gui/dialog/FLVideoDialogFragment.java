/*
 * Hosts a custom view and its WebChromeClient callback in a frameless dialog fragment. Callers set
 * customView and customViewCallback before the view is created. onCreateView adds the view to the
 * container; if none was given, onViewCreated removes the fragment right away. removeCustomView
 * detaches the view, nulls it so later calls do nothing, and reports it hidden through the
 * callback. onStop calls it, so stopping the fragment always releases the view.
 */
package flipboard.gui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import flipboard.app.R;

public class FLVideoDialogFragment extends FLDialogFragment {
    public View customView;
    ViewGroup videoContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.VideoDialog);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video, container, true);
        videoContainer = (ViewGroup) view.findViewById(R.id.video_dialog_container);
        if (customView != null) {
            videoContainer.addView(customView);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (customView == null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public final void removeCustomView() {
        if (customView != null) {
            videoContainer.removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public void onStop() {
        removeCustomView();
        super.onStop();
    }
}
