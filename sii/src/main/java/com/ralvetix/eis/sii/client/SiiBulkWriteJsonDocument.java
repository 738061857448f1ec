/*
 * Same pairing as SiiBulkWriteDocument, but with the document as a raw JSON string, which is
 * stored without any parsing or validation.
 */
package com.ralvetix.eis.sii.client;

public class SiiBulkWriteJsonDocument implements ISiiBulkWriteOperation
{
    /**
     * Separate from SiiBulkWriteDocument.Operation despite identical constant names, so a value of
     * one cannot be assigned to the other.
     */
    public enum Operation
    {
        INSERT,
        UPDATE,
        UPSERT,
        DELETE,
        HARD_DELETE
    }

    private static final long serialVersionUID = -2265451788212292049L;

    private String documentJson = null;
    private Operation operation = null;

    public SiiBulkWriteJsonDocument()
    {
    }

    public SiiBulkWriteJsonDocument(String documentJson, Operation operation)
    {
        this.documentJson = documentJson;
        this.operation = operation;
    }

    public String getDocumentJson()
    {
        return this.documentJson;
    }

    public void setDocumentJson(String documentJson)
    {
        this.documentJson = documentJson;
    }

    public Operation getOperation()
    {
        return this.operation;
    }

    public void setOperation(Operation operation)
    {
        this.operation = operation;
    }
}
