/*
 * Both the constructor and parseProjectInfo are private, so only this class can create and run a
 * loader.
 */
package com.obvotix.core.storage;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads basic project information from a project's XML file.
 */
@Deprecated
public final class ProjectInfoLoader {
    File file = null;

    private ProjectInfoLoader(final int index) {
        // The file is the project directory at the given index in ProjectStorage, looked up once
        // at construction.
        this.file = ProjectStorage.getProjectDirAt(index);
    }

    private ProjectInfo parseProjectInfo() {
        final SAXParserFactory factory = SAXParserFactory.newInstance();

        SAXParser parser;
        try {
            parser = factory.newSAXParser();
            ProjectXmlHandler handler = new ProjectXmlHandler();
            parser.parse(this.file, handler);
            // null when the document has no Project element.
            return handler.getProject();
        } catch (Exception e) {
            // Parser setup, I/O and parse errors all surface as an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
