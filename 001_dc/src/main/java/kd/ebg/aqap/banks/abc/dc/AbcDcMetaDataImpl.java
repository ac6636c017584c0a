/*
 * Declares the ABC_DC bank version to the framework. The two init overrides fix the exchange (TCP,
 * GBK, timeout value 3) and the bank's names. The getters hand over the login parameters, the
 * service classes and the business settings. The login keys are the constants that the request
 * packer, the answer parser and the batch-file reader look up at request time, so renaming one
 * here without changing that constant cuts the stored value off from the code that reads it. The
 * service list decides which implementation serves each kind of request, and getPropertyConfig
 * supplies the per-account settings that services such as CQRA07 consult.
 */
package kd.ebg.aqap.banks.abc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.ext.ResponseFileUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.QueryCurAndFixedImpl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.cancel.CFRT10Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.notice2cur.CreateNottiImpl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRA15Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRA25Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRA26Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRA28Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRT71Impl;
import kd.ebg.aqap.banks.abc.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.BatchQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.QueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.agent.AgentPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.inner.InnerPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.transfer.TransferPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.group.GroupPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.AttachmentUploadImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GFRB10PayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GFRB13PayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GFRB15PayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GQLT16QueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GQLT28QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * ABC_DC: the bank's front machine over raw TCP in GBK. The login holds the enterprise's numbers
 * sent in every request head, the front machine's file folder for batch files, and the SFTP server
 * that takes the oversea attachments' index files.
 */
public class AbcDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * The resource project passed as the third argument of every ResManager.loadKDString and
     * MultiLangEnumBridge here. The key, not the Chinese text, picks the localized string, so the
     * key AbcDcMetaDataImpl_0 gives the same text for both bank name and description.
     */
    private static final String PROJECT = "ebg-aqap-banks-abc-dc";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        // GBK writes each Chinese character in 2 bytes, so when this is the request charset, the
        // byte length the packer puts in the 6-character head counts such characters twice.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("中国农业银行", "AbcDcMetaDataImpl_0", PROJECT));
        setBankVersionID("ABC_DC");
        setBankShortName("ABC");
        setBankVersionName(ResManager.loadKDString("中国农业银行直联版", "AbcDcMetaDataImpl_1", PROJECT));
        setDescription(ResManager.loadKDString("中国农业银行", "AbcDcMetaDataImpl_0", PROJECT));
        setKeyNames(Lists.newArrayList(""));
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Each key below is a constant owned by the class that reads it. ABC_DC_Packer copies
        // CorpNo, OpNo and AuthNo into every request head and sends an empty element when one is
        // unset. ResponseFileUtils.getFilePath fails with a configuration message when the folder
        // is empty. ABC_DC_Parser.is17Lehgth is true only for the text "true" in any case, so the
        // default "false" or anything else keeps accounts as written.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(ABC_DC_Packer.CORP_NO,
                        new MultiLangEnumBridge("企业客户号", "AbcDcMetaDataImpl_2", PROJECT), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(ABC_DC_Packer.OP_NO,
                        new MultiLangEnumBridge("操作员号", "AbcDcMetaDataImpl_3", PROJECT), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(ABC_DC_Packer.AUTH_NO,
                        new MultiLangEnumBridge("认证码", "AbcDcMetaDataImpl_4", PROJECT), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(ResponseFileUtils.FILE_PATH,
                        new MultiLangEnumBridge("前置机文件目录", "AbcDcMetaDataImpl_5", PROJECT),
                        new MultiLangEnumBridge("农行前置机存放批量文件的目录（交易明细、定期查询的应答文件，批量代发的请求文件）。", "AbcDcMetaDataImpl_6", PROJECT),
                        "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(ABC_DC_Parser.IS_17_LENGTH,
                        new MultiLangEnumBridge("账号是否17位", "AbcDcMetaDataImpl_7", PROJECT),
                        new MultiLangEnumBridge("true：账号按省市代码+15位账号记录，交易明细的对方账号同样加省市代码。", "AbcDcMetaDataImpl_8", PROJECT),
                        "false", false, true));
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // These SFTP keys are plain literals rather than shared constants, so code reading them
        // must use the same spelling. The port defaults to 22 and is marked as an integer by
        // set2Integer. The password entry passes one more true flag than the others.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("upload_sftp_ip",
                        new MultiLangEnumBridge("附件SFTP地址", "AbcDcMetaDataImpl_9", PROJECT), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("upload_sftp_port",
                        new MultiLangEnumBridge("附件SFTP端口", "AbcDcMetaDataImpl_10", PROJECT), "22", false, true).set2Integer(),
                BankLoginConfigUtil.getMlBankLoginConfig("upload_sftp_user",
                        new MultiLangEnumBridge("附件SFTP用户", "AbcDcMetaDataImpl_11", PROJECT), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("upload_sftp_cipher",
                        new MultiLangEnumBridge("附件SFTP密码", "AbcDcMetaDataImpl_12", PROJECT), "", false, true, true),
                BankLoginConfigUtil.getMlBankLoginConfig("upload_sftp_path",
                        new MultiLangEnumBridge("附件SFTP上传目录", "AbcDcMetaDataImpl_13", PROJECT), "", false, true));
    }

    /**
     * The first of each interface's classes whose match holds serves a request: the deposit
     * status dispatcher comes before the single queries it calls, and the payment status query
     * of single payments before the batch one.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Two classes named PaymentImpl (batch.other and batch.outer) and two named
        // CurAndFixedImpl (notice2cur and fixed2cur) are written with their full package names
        // because their simple names clash. A service class absent from this list is not among
        // those offered to the framework.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                TodayDetailImpl.class,
                PretreatmentImpl.class,
                CompanyPayImpl.class,
                IndividualPayImpl.class,
                AllocationPayImpl.class,
                AgentPayImpl.class,
                GroupPayImpl.class,
                IncomePayImpl.class,
                InnerPayImpl.class,
                TransferPayImpl.class,
                SalaryPayImpl.class,
                kd.ebg.aqap.banks.abc.dc.service.payment.batch.other.PaymentImpl.class,
                kd.ebg.aqap.banks.abc.dc.service.payment.batch.outer.PaymentImpl.class,
                QueryPayImpl.class,
                BatchQueryPayImpl.class,
                GFRB10PayImpl.class,
                GFRB13PayImpl.class,
                GFRB15PayImpl.class,
                GQLT16QueryPayImpl.class,
                GQLT28QueryPayImpl.class,
                AttachmentUploadImpl.class,
                CreateNottiImpl.class,
                kd.ebg.aqap.banks.abc.dc.service.curandfixed.notice2cur.CurAndFixedImpl.class,
                kd.ebg.aqap.banks.abc.dc.service.curandfixed.fixed2cur.CurAndFixedImpl.class,
                CFRT10Impl.class,
                QueryCurAndFixedImpl.class,
                CQRT71Impl.class,
                CQRA15Impl.class,
                CQRA25Impl.class,
                CQRA26Impl.class,
                CQRA28Impl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig on each call. The per-account values behind it, such as the
        // sub-account number, are read by services through static calls like
        // BankBusinessConfig.getZZHXH.
        return new BankBusinessConfig();
    }
}
