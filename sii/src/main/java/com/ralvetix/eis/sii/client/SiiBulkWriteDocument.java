/*
 * Pairs one typed document with the operation to apply to it in a bulk write; both fields stay
 * null until set by the constructor or the setters.
 */
package com.ralvetix.eis.sii.client;

public class SiiBulkWriteDocument implements ISiiBulkWriteOperation
{
    /**
     * This is its own enum type: its constants match the JSON variant's by name only, so
     * converting between them needs valueOf(name()).
     */
    public enum Operation
    {
        INSERT,
        UPDATE,
        UPSERT,
        DELETE,
        HARD_DELETE
    }

    private static final long serialVersionUID = 3906710620171664680L;

    private ISiiDocument document = null;
    private Operation operation = null;

    public SiiBulkWriteDocument()
    {
    }

    public SiiBulkWriteDocument(ISiiDocument document, Operation operation)
    {
        this.document = document;
        this.operation = operation;
    }

    public ISiiDocument getDocument()
    {
        return this.document;
    }

    public void setDocument(ISiiDocument document)
    {
        this.document = document;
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
