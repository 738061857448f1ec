/*
 * Pairs a file's basic META data with its custom META data, and toString prints both through their
 * own toString methods.
 */
package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class SasMetaData {

    private final SasFileMetaData sasFileMetaData;
    private final SasCustomMetaData sasCustomMetaData;

    /**
     * Neither argument is checked or copied, so either may be null, and later changes to the
     * passed objects show through the getters.
     */
    public SasMetaData(SasFileMetaData sasFileMetaData, SasCustomMetaData sasCustomMetaData) {
        this.sasFileMetaData = sasFileMetaData;
        this.sasCustomMetaData = sasCustomMetaData;
    }

    public SasFileMetaData getSasFileMetaData() {
        return sasFileMetaData;
    }

    public SasCustomMetaData getSasCustomMetaData() {
        return sasCustomMetaData;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("sasFileMetaData", sasFileMetaData)
                .append("sasCustomMetaData", sasCustomMetaData)
                .toString();
    }

}
