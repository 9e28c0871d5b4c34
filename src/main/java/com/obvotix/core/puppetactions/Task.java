/*
 * Single-method contract for a unit of work run through execute.
 */
package com.obvotix.core.puppetactions;

public interface Task {
    void execute();
}
