package kd.ebg.aqap.banks.bsz.dc.constants;

/**
 * Constants of the BSZ direct-link version.
 */
public class BSZConstants {

    /** The bank version id. */
    public static final String BANK_VERSION = "BSZ_DC";
}
