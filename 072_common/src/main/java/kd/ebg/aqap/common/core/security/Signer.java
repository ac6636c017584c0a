package kd.ebg.aqap.common.core.security;

import java.util.List;

/**
 * Signs records and stores their signatures, so that a later reader can tell whether a stored
 * record was changed outside the service that wrote it.
 *
 * @param <T> the record type
 */
public interface Signer<T> {

    /**
     * Computes the signature of each record and stores it, one signature per record. The records
     * themselves are not changed.
     *
     * @param records the records just inserted
     */
    void signAndInsert(List<T> records);
}
