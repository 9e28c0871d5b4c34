/*
 * Checked exception that carries only a message given by the caller and adds no fields.
 */
package com.obvotix.core.exceptions;

public final class ValidationException extends Exception {

    private static final long serialVersionUID = -6065615647722943589L;

    public ValidationException(String message) {
        super(message);
    }

}
