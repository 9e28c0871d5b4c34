/*
 * SAX handler that collects a project's thumbnail, template type and name into a ProjectInfo.
 * startDocument creates the text buffer. startElement clears the buffer and opens a new
 * ProjectInfo on a Project tag. characters gathers element text, and endElement assigns that text
 * to the matching field. Tag names are compared ignoring case.
 */
package com.obvotix.core.storage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ProjectXmlHandler extends DefaultHandler {
    static final String PROJECT_TAG = "Project";                        //$NON-NLS-1$
    static final String THUMBNAIL_TAG = "thumbNailFirstSlide";          //$NON-NLS-1$
    static final String TEMPLATE_TYPE_TAG = "mTemplateType";            //$NON-NLS-1$
    static final String PROJECT_NAME_TAG = "mProjectName";              //$NON-NLS-1$
    /**
     * Stays null until a Project element starts; a later Project element replaces it.
     */
    private ProjectInfo project;
    private StringBuilder text;

    public final ProjectInfo getProject() {
        return project;
    }

    @Override
    public final void characters(final char[] ch, final int start, final int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may split an element's text over several calls, so the pieces are appended.
        text.append(ch, start, length);
    }

    @Override
    public final void endElement(final String uri, final String localName, final String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Elements that end before any Project tag are ignored.
        if (project != null) {
            if (localName.equalsIgnoreCase(THUMBNAIL_TAG)) {
                project.setThumbnail(text.toString());
            } else if (localName.equalsIgnoreCase(TEMPLATE_TYPE_TAG)) {
                project.setTemplateType(text.toString());
            } else if (localName.equalsIgnoreCase(PROJECT_NAME_TAG)) {
                // e.g. <mProjectName>Demo</mProjectName> sets the name to Demo.
                project.setProjectName(text.toString());
            }
            // Clearing after each end tag keeps one element's text out of the next.
            text.setLength(0);
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
        // The buffer must exist before any element callback, since those append to it and clear
        // it.
        text = new StringBuilder();
    }

    @Override
    public final void startElement(final String uri, final String localName, final String name, final Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);
        text.setLength(0);
        if (localName.equalsIgnoreCase(PROJECT_TAG)) {
            project = new ProjectInfo();
        }
    }
}
