/*
 * Checked exception that carries only a message given by the caller and adds no fields.
 */
package com.obvotix.core.exceptions;

public final class FormatException extends Exception {

    private static final long serialVersionUID = -8358960552991573263L;

    public FormatException(String message) {
        super(message);
    }

}
