/*
 * Request to set SAS META data on a file identified by name and version. All fields and setters
 * come from SetSasMetaDataForFileRequest; this class fixes the identifier type and supplies the
 * concrete builder.
 */
package com.ralvetix.archiving.api;

public final class SetSasMetaDataForFileIdentifiedByNameVersionRequest extends SetSasMetaDataForFileRequest<NameVersionFileIdentifier> {

    private SetSasMetaDataForFileIdentifiedByNameVersionRequest(){
    }

    public static Builder builder(){
        return new Builder(new SetSasMetaDataForFileIdentifiedByNameVersionRequest());
    }

    @ForInternalUseOnly
    public static Builder builderFromTemplate(SetSasMetaDataForFileIdentifiedByNameVersionRequest template){
        return new Builder(template);
    }

    public static final class Builder extends SetSasMetaDataForFileRequest.Builder<Builder, NameVersionFileIdentifier, SetSasMetaDataForFileIdentifiedByNameVersionRequest>{

        private Builder(SetSasMetaDataForFileIdentifiedByNameVersionRequest template) {
            super(template);
        }

        @Override
        Builder me() {
            return this;
        }

    }

}
