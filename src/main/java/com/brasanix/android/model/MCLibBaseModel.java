package com.brasanix.android.model;

import java.io.Serializable;

/**
 * Base of the library's models, so that they can travel in intents and bundles.
 */
public class MCLibBaseModel implements Serializable {

    /**
     * Each subclass declares its own serialVersionUID. This one only covers the fields of this
     * base class.
     */
    private static final long serialVersionUID = 1L;
}
