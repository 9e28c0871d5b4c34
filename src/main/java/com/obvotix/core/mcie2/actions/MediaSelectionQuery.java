/*
 * Builds the selection clause for a media-store query, always excluding rows whose _data path
 * matches the folder pattern.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.utility.ExplainFiles;

/**
 * Media selection strategy for explain.
 */
public final class MediaSelectionQuery implements ModePolicy
{
    private final boolean enabled;
    public MediaSelectionQuery()
    {
        this.enabled = ExplainFiles.isExplainMode();
    }
    /**
     * In explain mode, or when mixedMedia is true, both media_type 1 and 3 are matched; otherwise
     * only media_type 1 is.
     */
    public final String buildMediaQuery(boolean mixedMedia)
    {
        final String query;
        if (enabled || mixedMedia)
        {
            query = " ( media_type=1 AND _data NOT LIKE '%/ExplainEverything/%' )  OR  ( media_type=3 AND _data NOT LIKE '%/ExplainEverything/%' ) ";
        }
        else
        {
            query = " ( media_type=1 AND _data NOT LIKE '%/ExplainEverything/%' ) ";
        }
        return query;
    }
}
