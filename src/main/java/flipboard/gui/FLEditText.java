package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

import java.util.List;

/**
 * Text field in the app's font, with a floating label, helper text and validators.
 */
public class FLEditText extends MaterialEditText {

    public FLEditText(Context context) {
        super(context);
        init();
    }

    public FLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FLEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Typeface lookup is skipped in the layout editor preview.
        if (!isInEditMode()) {
            AndroidUtil.configurePaint(getPaint());
            setTypeface(FlipboardManager.instance.getTypeface("normal"));
        }
    }

    /**
     * Runs the validators on the current text. With showError the first failing validator's
     * message is shown as the error, as validate() does; without it the field is left as it is.
     */
    public boolean validate(boolean showError) {
        if (showError) {
            return validate();
        }
        List<METValidator> validators = getValidators();
        if (validators == null) {
            return true;
        }
        CharSequence text = getText();
        boolean isEmpty = text.length() == 0;
        for (METValidator validator : validators) {
            if (!validator.isValid(text, isEmpty)) {
                return false;
            }
        }
        return true;
    }
}
