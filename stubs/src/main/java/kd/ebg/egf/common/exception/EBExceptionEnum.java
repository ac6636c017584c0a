// Replacement for the plug-in framework's (kd.ebg.egf) stages of a bank call, by which a failure is classified.
package kd.ebg.egf.common.exception;

public enum EBExceptionEnum {

    /** Packing the request. */
    PACK_EXCEPTION(1),
    /** Opening the connection. */
    CONNECTION_EXCEPTION(2),
    /** Connected: sending and receiving. */
    CONNECTED_EXCEPTION(3),
    /** Parsing the answer. */
    PARSE_EXCEPTION(4);

    private final int id;

    EBExceptionEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
