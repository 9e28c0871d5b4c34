/*
 * Checked exception with no declared constructor, so it is created only through the implicit
 * no-argument constructor and carries no message.
 */
package com.obvotix.core.exceptions;

public final class StorageException extends Exception {

    private static final long serialVersionUID = 6358260854117688829L;

}
