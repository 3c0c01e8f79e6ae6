/*
 * A display-only transformation for the search field: each character in ORIGINAL is shown as the
 * character at the same index in REPLACEMENT.
 */
package app.ui;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the search field's text on one line: line breaks, as in pasted text, are displayed as
 * spaces, while the text itself keeps them.
 */
public class InputTransformationMethod extends ReplacementTransformationMethod {
    /**
     * Must stay the same length as REPLACEMENT, index for index; "\r\n" is shown as two spaces.
     */
    private static final char[] ORIGINAL = new char[]{'\n', '\r'};
    private static final char[] REPLACEMENT = new char[]{' ', ' '};

    @Override
    protected char[] getOriginal() {
        return ORIGINAL;
    }

    @Override
    protected char[] getReplacement() {
        return REPLACEMENT;
    }
}
