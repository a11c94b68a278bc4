/*
 * Abstract card view that inflates a shared education layout into itself and binds its title,
 * body, background image, button and header icon. Clicks on the background image and the button go
 * to the subclass's onClick. setContent stores the content and then calls updateViews, so
 * subclasses can read content there.
 */
package flipboard.gui;

import flipboard.app.R;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

public abstract class GenericEducationView<E> extends FrameLayout implements View.OnClickListener {
    public E content;
    public FLTextView titleTextView;
    public FLTextView bodyTextView;
    public FLMediaView backgroundImageView;
    public FLButton buttonView;
    public ImageView headerIconView;

    public GenericEducationView(Context context) {
        super(context, null, 0);
        // With this frame as root, inflate attaches the layout and returns this view, so the
        // bindings fill this view's fields.
        ButterKnife.bind(inflate(getContext(), R.layout.generic_education_view, this));
        backgroundImageView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
    }

    public abstract void updateViews();

    public final void setContent(E content) {
        this.content = content;
        updateViews();
    }
}
