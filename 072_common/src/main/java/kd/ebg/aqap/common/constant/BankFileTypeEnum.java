package kd.ebg.aqap.common.constant;

/**
 * 银行文件类型：境外银行经SFTP交换的文件（日终对账单、日间报告、付款文件）
 *
 * getName is the text stored as the file type of a saved bank file.
 */
public enum BankFileTypeEnum {

    MT940("MT940"),//日终对账单
    MT942("MT942"),//日间报告
    CAMT053("CAMT053"),//日终对账单（ISO 20022）
    CAMT052("CAMT052"),//日间报告（ISO 20022）
    PAY("PAY");//付款文件

    BankFileTypeEnum(String name) {
        this.name = name;
    }

    private final String name;

    public String getName() {
        return name;
    }
}
