/*
 * Holds a project's thumbnail, template type and name as raw strings, set through the public
 * setters; the getters are private, so the values can be read only inside this class.
 */
package com.obvotix.core.storage;

public final class ProjectInfo {
    private String thumbnail;
    private String templateType;
    private String projectName;

    private String getTemplateType() {
        return this.templateType;
    }

    public final void setTemplateType(final String templateType) {
        this.templateType = templateType;
    }

    private String getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(final String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    private String getProjectName() {
        return this.projectName;
    }
}
