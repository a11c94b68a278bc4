package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.io.NetworkManager;
import flipboard.service.FlapClient;
import flipboard.toolbox.JavaUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlipboardAuthenticatorFragment extends FlipboardFragment {
    /**
     * Set from the arguments in onCreate and cleared once it has been handled.
     */
    private Uri tokenUri;

    /**
     * Stores the URI under extra_token_uri, which onCreate reads back; a null URI means nothing is
     * authorized when the view is created.
     */
    public static FlipboardAuthenticatorFragment newInstance(Uri tokenUri) {
        FlipboardAuthenticatorFragment frag = new FlipboardAuthenticatorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_token_uri", tokenUri);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tokenUri = (Uri) getArguments().get("extra_token_uri");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_flipboard_authenticator, container, false);
        ButterKnife.bind(this, root);
        if (tokenUri != null) {
            handleAuthorizeUri(getActivity(), tokenUri);
            // a token uri from the arguments is handled only once, so clear it and the bundle
            tokenUri = null;
            getArguments().clear();
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult yields null for requests other than the scan, and a result with null
        // or empty contents is ignored.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null && !JavaUtil.isEmpty(intentResult.getContents())) {
            Uri uri = Uri.parse(intentResult.getContents());
            handleAuthorizeUri(getActivity(), uri);
            tokenUri = null;
        }
    }

    private static void handleAuthorizeUri(final Context context, Uri uri) {
        if ("flipboard".equals(uri.getScheme()) && "authorize".equals(uri.getHost())) {
            if (!NetworkManager.instance.isOnline()) {
                new FLAlertDialog.Builder(context)
                        .setTitle(R.string.authorize_failed_title)
                        .setMessage(R.string.error_offline_message)
                        .setPositiveButton(R.string.button_ok, null)
                        .show();
            } else {

                // A URI without a token parameter gives null here, and that null is passed on as
                // is.
                String token = uri.getQueryParameter("token");
                // onErrorReturn turns a failed request into a FlapObjectResult built by
                // FlipboardAuthenticatorFragment$2, so failures reach the subscriber as a result,
                // not as an error.
                FlapClient.getClient().authorizeToken(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new FlipboardAuthenticatorFragment$2())
                        .subscribe(new FlipboardAuthenticatorFragment$1(context));
            }
        } else {
            // Not a Flipboard authorize scheme
            new FLAlertDialog.Builder(context)
                    .setTitle(R.string.authorize_invalid_code_title)
                    .setMessage(R.string.authorize_invalid_code_message)
                    .setPositiveButton(R.string.button_ok, null)
                    .show();
        }
    }
}
