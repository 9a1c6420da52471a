package ru.zennebex.zennebex_clientapp.appLib;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

/**
 * In the mask, '#' marks a slot for a user character, and any other character is a literal
 * inserted at that position.
 */
public class MaskForEditText {
    private static final String TAG = "MaskForEditText";
    String value;
    StringBuilder textToEditText;
    private EditText editText;
    private StringBuilder textFromEditText;
    private StringBuilder mask;

    public MaskForEditText(EditText editText){
        this.editText = editText;
        mask = new StringBuilder();
    }

    /**
     * Each call appends to the existing mask and adds one more listener, so two calls concatenate
     * both masks.
     */
    public void setMask(String mask){
        this.mask.append(mask);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textFromEditText = deMaskString(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Off while its own text goes in, so that setText does not call it again.
                editText.removeTextChangedListener(this);
                editText.setText(enMaskString().toString());
                editText.setSelection(editText.getText().length());
                editText.addTextChangedListener(this);
            }
        });
    }

    private StringBuilder deMaskString(String inputText){
        StringBuilder sb = new StringBuilder();
        // Text beyond the mask is dropped. A character is kept at a '#' position, and at a literal
        // position unless it is that literal, as a character typed after the last one is.
        for(int i=0;i<inputText.length() && i<mask.length();i++){
            if(mask.charAt(i)=='#' || inputText.charAt(i)!=mask.charAt(i))
                sb.append(inputText.charAt(i));
        }
        Log.d(TAG, "deMaskString: "+sb);
        return sb;
    }

    private StringBuilder enMaskString(){
        StringBuilder sb = new StringBuilder();
        // i walks the mask and j the stripped text; each literal is written before the user
        // character that follows it. For example, mask "#-#" with "12" gives "1" then "-2", so the
        // result is "1-2".
        for(int i=0, j=0;i<mask.length() && j<textFromEditText.length();i++){
            if(mask.charAt(i)!='#')
                sb.append(mask.charAt(i));
            else
                sb.append(textFromEditText.charAt(j++));
        }
        return sb;
    }
}
