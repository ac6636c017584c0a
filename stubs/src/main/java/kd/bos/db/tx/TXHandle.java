// Stand-in for the host platform's transaction handle (kd.bos): the in-memory store has no transactions, so rollback and close do nothing.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    /** Writes already done stay: the store has nothing to roll back. */
    public void markRollback() {
        // nothing to undo
    }

    @Override
    public void close() {
        // nothing to commit
    }
}
