/*
 * One page-opening action per event; WebPageLoader puts the string arguments into the loaded
 * page's query string.
 */
package com.obvotix.core.analytics;

public interface WebNavigator
{
    void openTutorial();

    void openNewProject(String origin);

    void openImport(String origin, String contentType);

    void openHelp();

    void openExport(String destination, String contentType);
}
