/*
 * Lets a developer browse the logged requests without blocking the UI. The view starts with the
 * list hidden, reads every entry on a background thread, and hands the entries back to the main
 * thread. There the entries become the adapter and the list is revealed. A tap takes the entry
 * from the list and shows its response, serialized to JSON, in a dialog.
 */
package flipboard.gui.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.io.RequestLogManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.RequestLogEntry;
import flipboard.service.FlipboardManager;
import flipboard.util.TimeUtil;

import java.util.List;

/**
 * Debug screen listing the last requests to the app's server, newest first, as kept by
 * RequestLogManager. Tapping a request shows its logged response.
 */
public class NetworkRequestListFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("No requests logged");
        // Keeps the progress indicator up until the background load finishes.
        setListShown(false);
        // The log files are read off the main thread.
        FlipboardManager.instance.runInBackground("NetworkRequestListFragment:load", new Runnable() {
            @Override
            public void run() {
                final List<RequestLogEntry> entries = RequestLogManager.loadAll();
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment's view may be gone by the time the load returns, and the
                        // ListFragment calls below need it.
                        if (getView() != null) {
                            setListAdapter(new RequestAdapter(getActivity(), entries));
                            setListShown(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        RequestLogEntry entry = (RequestLogEntry) listView.getItemAtPosition(position);
        new AlertDialog.Builder(getActivity())
                .setTitle(entry.url)
                .setMessage(JsonSerializationWrapper.toJson(entry.response))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Two lines a request: method, status and url, then start time, size and whether it finished.
     */
    private static class RequestAdapter extends ArrayAdapter<RequestLogEntry> {
        RequestAdapter(Context context, List<RequestLogEntry> entries) {
            // text1 tells the ArrayAdapter which TextView gets the entry's toString. getView then
            // overwrites it.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The super call inflates or reuses the two-line row. Its text1 is replaced below, so
            // toString never shows.
            View view = super.getView(position, convertView, parent);
            RequestLogEntry entry = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(entry.httpMethod + " " + entry.statusCode + " " + entry.url);
            // A finished entry gives just the time and size. An unfinished one gets ", unfinished"
            // appended.
            String details = TimeUtil.formatDateTime(getContext(), entry.startTimeUTC) + ", "
                    + Formatter.formatShortFileSize(getContext(), entry.responseSizeBytes)
                    + (entry.finished ? "" : ", unfinished");
            ((TextView) view.findViewById(android.R.id.text2)).setText(details);
            return view;
        }
    }
}
