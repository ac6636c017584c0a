/*
 * Registers the JSB_CMP bank version: TCP exchange in GBK, display names, one login parameter, the
 * services offered and this bank's property config. CORP_NO, the only login value, is what
 * Packer.buildHead sends as cms_corp_no in every request head. Only the same-bank and other-bank
 * transfer status queries are listed as services.
 */
package kd.ebg.aqap.banks.jsb.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jsb.cmp.service.BankBusinessConfig;
import kd.ebg.aqap.banks.jsb.cmp.service.payment.otherbank.OtherBankQueryPayImpl;
import kd.ebg.aqap.banks.jsb.cmp.service.payment.samebank.SameBankQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * JSB_CMP: framed "ap" XML to the front machine over TCP; its transfer status queries.
 */
public class JsbCmpMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        // TCP carries the length-framed messages that Packer.buildCommonMsg builds and
        // Parser.parseRecvMsg takes apart.
        setExchangeProtocol("TCP");
        setTimeOut(3);
        // This charset is the one Packer counts bytes in when framing, so changing it changes the
        // length header.
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("JSB", "JsbCmpMetaDataImpl_0", "ebg-aqap-banks-jsb-cmp"));
        setBankVersionID("JSB_CMP");
        setBankShortName("JSB");
        setBankVersionName(ResManager.loadKDString("JSB现金管理版", "JsbCmpMetaDataImpl_1", "ebg-aqap-banks-jsb-cmp"));
        setDescription(ResManager.loadKDString("JSB", "JsbCmpMetaDataImpl_0", "ebg-aqap-banks-jsb-cmp"));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The corporate customer number is entered here once per login and read back for each
        // request head.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("CORP_NO",
                new MultiLangEnumBridge("企业客户号", "JsbCmpMetaDataImpl_2", "ebg-aqap-banks-jsb-cmp"), ""));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Only the two transfer status query classes are listed.
        return Lists.newArrayList(SameBankQueryPayImpl.class, OtherBankQueryPayImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Unlike JNB_DC, the properties come from this bank's own BankBusinessConfig.
        return new BankBusinessConfig();
    }
}
