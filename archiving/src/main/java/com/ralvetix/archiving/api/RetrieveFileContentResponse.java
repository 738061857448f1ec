package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Response to calls to {@code RetrieveFileContentRequest}
 *
 * @see com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByNameVersionRequest
 * @see com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByObjectIdRequest
 */
public final class RetrieveFileContentResponse {

    private FileContent fileContent;
    private String fileName;

    /**
     * Instances come only from the builder, which is marked for internal use.
     */
    private RetrieveFileContentResponse(){}

    /**
     * @return builder to instantiate {@code RetrieveFileContentResponse} objects
     */
    @ForInternalUseOnly
    public static Builder builder(){
        return new Builder();
    }

    /**
     * @return content of the file
     */
    public FileContent getFileContent() {
        return fileContent;
    }

    /**
     * @return name of the file
     */
    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("fileContent", fileContent)
                .append("fileName", fileName)
                .toString();
    }

    /**
     * Builder to instantiate {@link RetrieveFileContentResponse}
     */
    public final static class Builder {

        /**
         * build returns this same object, so calling a setter after build still changes the
         * response already returned.
         */
        private final RetrieveFileContentResponse response = new RetrieveFileContentResponse();

        private Builder() {}

        /**
         * Set file name.
         *
         * @param fileName name of the file
         * @return instance of the builder
         */
        public Builder fileName(String fileName) {
            response.fileName = fileName;
            return this;
        }

        /**
         * Set content of the file.
         *
         * @param fileContent content of the file
         * @return instance of the builder
         */
        public Builder fileContent(FileContent fileContent){
            response.fileContent = fileContent;
            return this;
        }

        /**
         * Build instance of {@code RetrieveFileContentResponse}
         *
         * @return instance of the response
         */
        public RetrieveFileContentResponse build(){
            // Repeated calls return the same instance, not fresh copies.
            return response;
        }

    }

}
