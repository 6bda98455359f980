package org.importer;

/**
 * A failure of an import, with the reason callers test. Unchecked, because it is thrown from
 * interface methods that declare nothing.
 */
public class ImporterException extends RuntimeException {

    public enum Reason {
        /** Server answered 404. */
        RESOURCE_DOES_NOT_EXIST,
        /** The document names an entity the object factory does not know. */
        UNKNOWN_ENTITY_CLASS,
        /** The object factory cannot create the named entity or relation. */
        CANNOT_CREATE_ENTITY,
        /** Server answered 409. */
        CONFLICT,
        /** Server answered 401. */
        UNAUTHORIZED,
        /** Server answered 406. */
        NOT_ACCEPTABLE,
        /** Any other failure. */
        UNKNOWN
    }

    private final Reason reason;

    public ImporterException(Reason reason, String message) {
        super(message);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
