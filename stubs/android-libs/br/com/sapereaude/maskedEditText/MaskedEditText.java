/*
 * Stand-in for the MaskedEditText library (br.com.sapereaude.maskedEditText), which no registry
 * here serves. Only what the app calls: an EditText that lays the typed digits into a card-number
 * mask and gives them back without the mask's separators.
 */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {
    private static final String MASK = "#### #### #### ####";
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                formatting = true;
                String masked = mask(raw(s.toString()));
                if (!masked.contentEquals(s)) s.replace(0, s.length(), masked);
                formatting = false;
            }
        });
    }

    /** The typed characters, without the mask's separators. */
    public String getRawText() {
        return raw(String.valueOf(getText()));
    }

    private static String raw(String text) {
        StringBuilder raw = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '#' || MASK.indexOf(c) < 0) raw.append(c);
        }
        return raw.toString();
    }

    private static String mask(String raw) {
        StringBuilder masked = new StringBuilder();
        int next = 0;
        for (int i = 0; i < MASK.length() && next < raw.length(); i++) {
            masked.append(MASK.charAt(i) == '#' ? raw.charAt(next++) : MASK.charAt(i));
        }
        return masked.toString();
    }
}
