/*
 * Caps a TextView's numeric input at a maximum by replacing its filters with one InputFilter,
 * which checks the existing text followed by the inserted text.
 */
package ru.zennebex.zennebex_clientapp.appLib;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public class InputFilterClass {
    InputFilterClass(TextView view){
        // Empty constructor
    }
    public static void setNumFilter(final int min, final int max, final TextView view) {
        view.setFilters(new InputFilter[]{ new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Text that does not parse, including an overflowing number, counts as 0 and so
                // passes the max check.
                String value = dest.toString()+source.toString();
                int inputNum;
                try{
                    inputNum = Integer.parseInt(value);
                }catch (Exception ignored){
                    inputNum = 0;
                }

                // start < end means characters are being inserted. A deletion has an empty source
                // and returns null, which keeps the change.
                if(start<end){
                    if (String.valueOf(source).equals("0") && String.valueOf(dest).equals("")) {
                        return "";
                    } else {
                        // For example, with max 100, "12" plus "5" gives 125 > 100. The field is
                        // set to "100" and the keystroke is dropped.
                        if (inputNum > max) {
                            view.setText("");
                            view.append(String.valueOf(max));
                            return "";
                        } else {
                            return source;
                        }
                    }
                }
                return null;
            }
        }
        } );
    }
}
