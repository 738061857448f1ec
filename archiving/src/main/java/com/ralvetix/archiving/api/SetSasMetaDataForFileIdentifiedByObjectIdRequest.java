/*
 * Request to set SAS META data on a file identified by object id. Fields and setters are inherited
 * from SetSasMetaDataForFileRequest. The builder starts either from a fresh empty request or from
 * a given template.
 */
package com.ralvetix.archiving.api;

public final class SetSasMetaDataForFileIdentifiedByObjectIdRequest extends SetSasMetaDataForFileRequest<ObjectIdFileIdentifier> {

    private SetSasMetaDataForFileIdentifiedByObjectIdRequest(){
    }

    public static Builder builder(){
        return new Builder();
    }

    @ForInternalUseOnly
    public static Builder buildFromTemplate(SetSasMetaDataForFileIdentifiedByObjectIdRequest template){
        return new Builder(template);
    }

    public static final class Builder extends SetSasMetaDataForFileRequest.Builder<Builder, ObjectIdFileIdentifier, SetSasMetaDataForFileIdentifiedByObjectIdRequest>{

        private Builder() {
            super(new SetSasMetaDataForFileIdentifiedByObjectIdRequest());
        }

        private Builder(SetSasMetaDataForFileIdentifiedByObjectIdRequest template) {
            super(template);
        }

        @Override
        Builder me() {
            return this;
        }

    }

}
