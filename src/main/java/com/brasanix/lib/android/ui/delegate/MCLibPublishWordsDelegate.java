package com.brasanix.lib.android.ui.delegate;

/**
 * What the publish words dialog does with the text the user publishes.
 */
public interface MCLibPublishWordsDelegate {

    /**
     * This gets the trimmed text, 1 to maxWords characters long. Closing the dialog is left to it.
     */
    public void publishWords(String content);
}
