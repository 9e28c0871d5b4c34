package com.obvotix.gui.executors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The save popup's name check (D1): a typed name may not hold a folder separator. */
public class SaveProjectNameTest {

    @Test public void aNameWithASlashIsRefused() {
        assertTrue(SaveProjectPopup.isValidName("Lesson 1"));
        assertFalse(SaveProjectPopup.isValidName("Work/Lesson 1"));
    }
}
