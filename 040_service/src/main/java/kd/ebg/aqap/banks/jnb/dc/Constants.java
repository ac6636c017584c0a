package kd.ebg.aqap.banks.jnb.dc;

/**
 * JNB_DC constants.
 */
public class Constants {

    /**
     * Records per detail page: the step of the query's currentIndex (the request's pageSize).
     */
    public static final int PAGE_SIZE_N = 16;
}
