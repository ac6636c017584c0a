package kd.ebg.aqap.formplugin.plugin.util;

import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.model.constant.CertTypeEnum;

/**
 * Picks the cert_type of a certificate uploaded on a bank account card from the account's bank version.
 */
public class CertTypeUtil {

    /**
     * Bank versions reached through the bank's open platform; their certificates are platform certificates.
     */
    private static final List<String> OPEN_PLATFORM_BANK_VERSIONS = Arrays.asList("CMB_OPA", "CMB_ECNY", "PAB_OPA",
            "GDB_OPB", "GDB_OPA", "CMBC_OPA", "BOCOM_OPA", "CMBC_OPENBANK", "BOC_OPA", "CIB_OPA");

    /**
     * CertTypeEnum.PLATEFORM for an open-platform bank version, CertTypeEnum.BANKLOGIN for every other one.
     */
    public static Integer getCertType(String bankVersion) {
        if (bankVersion != null && OPEN_PLATFORM_BANK_VERSIONS.contains(bankVersion.toUpperCase())) {
            return CertTypeEnum.PLATEFORM.getType();
        }
        return CertTypeEnum.BANKLOGIN.getType();
    }
}
