/*
 * Declares the SPDB_DC bank version to the platform: its transport and charset, its names, the
 * login settings it needs and the service classes it offers. The keys declared here are read at
 * run time elsewhere. Packer reads masterIds for the packet head, and CommonUtils uses it as the
 * fallback client number. Signature reads signIp and signPort to reach the sign server.
 * getPropertyConfig hands over BankBusinessConfig, whose values CommonUtils reads.
 */
package kd.ebg.aqap.banks.spdb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.services.detail.A561DetailImpl;
import kd.ebg.aqap.banks.spdb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.spdb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.spdb.dc.services.payment.batch.BatchPayImpl;
import kd.ebg.aqap.banks.spdb.dc.services.payment.batch.QueryBatchPayImpl;
import kd.ebg.aqap.banks.spdb.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.spdb.dc.services.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.spdb.dc.services.payment.querypay.EY03;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 上海浦东发展银行直联版 (SPDB_DC): every message signed by the customer's sign server and sent in the packet of
 * the login's 企业客户号 (masterIds); details (8924/FB21, A561), payments (8801, 8802, 5652, BBH1, 8931) and their
 * status queries (8804, EY03, BBH3, 5630, 8932), the pretreatment that routes payments.
 */
public class SpdbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    private static final String PROJECT = "ebg-aqap-banks-spdb-dc";

    /**
     * Uses HTTP transport with GBK text. When the run's charset is GBK, Packer's six-digit length
     * prefix counts each Chinese character as two bytes.
     */
    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("上海浦东发展银行", "SpdbDcMetaDataImpl_0", PROJECT));
        setBankVersionID("SPDB_DC");
        setBankShortName("SPDB");
        setBankVersionName(ResManager.loadKDString("上海浦东发展银行直联版", "SpdbDcMetaDataImpl_1", PROJECT));
        // The description reuses the bank name's resource key, SpdbDcMetaDataImpl_0, rather than a
        // key of its own.
        setDescription(ResManager.loadKDString("上海浦东发展银行", "SpdbDcMetaDataImpl_0", PROJECT));
        setKeyNames(Lists.newArrayList());
    }

    /**
     * The only login-level key, masterIds, defaults to empty. An empty value makes Packer send an
     * empty masterID.
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("masterIds",
                new MultiLangEnumBridge("企业客户号", "SpdbDcMetaDataImpl_2", PROJECT), ""));
    }

    /**
     * signIp and signPort are optional: Signature.call overrides the connection host and port only
     * when they are non-empty. signPort must be an integer, because it goes through
     * Integer.parseInt.
     */
    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("signIp", new MultiLangEnumBridge("签名服务器地址", "SpdbDcMetaDataImpl_3", PROJECT), ""),
                BankLoginConfigUtil.getMlBankLoginConfig("signPort", new MultiLangEnumBridge("签名服务器端口", "SpdbDcMetaDataImpl_4", PROJECT), ""));
    }

    /**
     * Several services share the simple names PayImpl, QueryPayImpl and RouteQuery across the
     * individual, salary, newsalary, foreign and company packages, so those entries must use fully
     * qualified names.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(DetailImpl.class, A561DetailImpl.class, PretreatmentImpl.class,
                CompanyPaymentImpl.class, kd.ebg.aqap.banks.spdb.dc.services.payment.individual.PayImpl.class, BatchPayImpl.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.salary.PayImpl.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.newsalary.PayImpl.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.foreign.PayImpl.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.company.RouteQuery.class, CompanyQueryPayImpl.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.individual.RouteQuery.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.individual.QueryPayImpl.class, EY03.class, QueryBatchPayImpl.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.salary.QueryPayImpl.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.newsalary.QueryPayImpl.class,
                kd.ebg.aqap.banks.spdb.dc.services.payment.foreign.QueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
