package com.brasanix.lib.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.delegate.MCLibPublishWordsDelegate;

/**
 * A titled text box with the count of words left and a publish button. Publishing hands the text
 * to the delegate, which closes the dialog once it is done; an empty text, or one longer than
 * maxWords, is refused with a message.
 */
public class MCLibPublishWordsDialog extends Dialog {

    private int titleResId;
    private MCLibPublishWordsDelegate delegate;
    /**
     * Counted in Java chars of the text, as String.length counts them.
     */
    private int maxWords;

    private EditText contentEditText;
    private TextView wordsLeftText;

    public MCLibPublishWordsDialog(Context context, int titleResId,
            MCLibPublishWordsDelegate delegate, int maxWords) {
        super(context, R.style.mc_lib_dialog);
        this.titleResId = titleResId;
        this.delegate = delegate;
        this.maxWords = maxWords;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_dialog_publish_words);
        ((TextView) findViewById(R.id.mcLibPubTitle)).setText(titleResId);
        contentEditText = (EditText) findViewById(R.id.mcLibContentEditText);
        wordsLeftText = (TextView) findViewById(R.id.mcLibWordsUpperLimit);
        // Called once before any typing, so the count starts at maxWords.
        updateWordsLeft();
        contentEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The count goes negative past the limit: 145 characters against 140 shows -5.
            public void afterTextChanged(Editable s) {
                updateWordsLeft();
            }
        });
        ((Button) findViewById(R.id.mcLibPublishBtn)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The limits apply to the trimmed text, while the count left uses the
                        // untrimmed length. "  hi  " counts 6 characters but publishes 2.
                        String content = contentEditText.getText().toString().trim();
                        if (content.length() == 0 || content.length() > maxWords) {
                            Toast.makeText(getContext(), getContext().getString(
                                    R.string.mc_lib_publish_words_tip, maxWords),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog stays open here. The delegate dismisses it.
                            delegate.publishWords(content);
                        }
                    }
                });
    }

    private void updateWordsLeft() {
        wordsLeftText.setText(getContext().getString(R.string.mc_lib_words_left,
                maxWords - contentEditText.length()));
    }
}
