/*
 * Registers the BOCNET_GLOBAL bank version with the framework. The four methods that return lists
 * give, in turn, the login fields an enterprise must fill in, the service classes that handle
 * balance, detail and allocation requests, and the sequence-ID creators. baseConfigInit sets the
 * transport settings, and metaDataInit sets the bank's names and version ID. getDetailUniqueRule
 * names the detail fields whose combined values identify one transaction record.
 */
package kd.ebg.aqap.banks.boc.net.global;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.boc.net.global.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.boc.net.global.service.detail.DetailImpl;
import kd.ebg.aqap.banks.boc.net.global.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.boc.net.global.service.payment.allocation.AllocationQueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BocGlobalMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

	/**
	 * These constants are the keys under which the login values are stored, and other classes can
	 * read the values through these public names.
	 */
	public static final String custid = "custid";
	public static final String cusopr = "cusopr";
	public static final String oprpd = "oprpwd";
	public static final String grpidt = "grpidt"; //电子钥匙证书信息

	/**
	 * Entered only in the test environment and left empty in production, as the field's own
	 * description states.
	 */
	public static final String TERMID = "termid";//中行报文头终端号

	@Override
	public List<BankLoginConfig> getBankLoginBanksConfig() {
		// The order of this list is the order in which the login fields are registered. The
		// password entry passes three extra flags and the terminal-number entry passes two, which
		// set them apart from the plain text fields.
		return Lists.newArrayList(
				BankLoginConfigUtil.getMlBankLoginConfig(custid, new MultiLangEnumBridge("客户编号",
								"BocGlobalMetaDataImpl_0","ebg-aqap-banks-boc-net-global"), new MultiLangEnumBridge("企业在中行网银系统的客户编号(由银行提供)",
								"BocGlobalMetaDataImpl_1","ebg-aqap-banks-boc-net-global"), ""),
				BankLoginConfigUtil.getMlBankLoginConfig(cusopr, new MultiLangEnumBridge("操作员代码",
								"BocGlobalMetaDataImpl_2","ebg-aqap-banks-boc-net-global"), new MultiLangEnumBridge("企业操作员代码(由银行提供)",
								"BocGlobalMetaDataImpl_3","ebg-aqap-banks-boc-net-global"), ""),
				BankLoginConfigUtil.getMlBankLoginConfig(oprpd, new MultiLangEnumBridge("登录密码",
								"BocGlobalMetaDataImpl_4","ebg-aqap-banks-boc-net-global"), new MultiLangEnumBridge(
								"由银行提供,当日输错5次锁定；累计输错15次锁定","BocGlobalMetaDataImpl_5","ebg-aqap-banks-boc-net-global"), "", false,
						false, true),

				BankLoginConfigUtil.getMlBankLoginConfig(TERMID, new MultiLangEnumBridge("中行报文头终端号",
								"BocGlobalMetaDataImpl_6","ebg-aqap-banks-boc-net-global"), new MultiLangEnumBridge(
								"测试环境下使用，如E127000000001,正式环境留空","BocGlobalMetaDataImpl_7","ebg-aqap-banks-boc-net-global"), "", false, true)
		);
	}

	@Override
	public List<Class<? extends IBankService>> getBizImplClasses() {
		// Only these five service implementations are registered for this bank version: today's
		// balance, historical balance, detail, allocation payment and allocation payment query.
		return Lists.newArrayList(TodayBalanceImpl.class, DetailImpl.class, AllocationPayImpl.class, AllocationQueryPayImpl.class, HisBalanceImpl.class);
	}

	@Override
	public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
		// No batch sequence-ID creator is registered for this bank version.
		return Lists.newArrayList();
	}

	@Override
	public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
		// BankBatchSeqIdCreator is registered here as the detail sequence-ID creator, not as a
		// batch one.
		return Lists.newArrayList(BankBatchSeqIdCreator.class);
	}

	@Override
	public BankPropertyConfig getPropertyConfig() {
		return new BankBusinessConfig();
	}

	@Override
	public void baseConfigInit() {
		// All requests use HTTP with UTF-8 encoding and a timeout value of 3.
		setExchangeProtocol("HTTP");
		setTimeOut(3);
		setCharSet("UTF-8");
	}

	@Override
	public void metaDataInit() {
		setBankName(ResManager.loadKDString("中国银行（全球）", "BocGlobalMetaDataImpl_8","ebg-aqap-banks-boc-net-global"));
		// Must match BankBusinessConfig.getBankVersionID so that the property config is bound to
		// this metadata.
		setBankVersionID("BOCNET_GLOBAL");
		setBankShortName("BOCNET");
		setBankVersionName(ResManager.loadKDString("中国银行（全球）直联版", "BocGlobalMetaDataImpl_9",
				"ebg-aqap-banks-boc-net-global"));
		setDescription(ResManager.loadKDString("中国银行（全球）", "BocGlobalMetaDataImpl_8","ebg-aqap-banks-boc-net-global"));
		// An empty list is set, so no key names are declared.
		setKeyNames(Lists.<String>newArrayList());
	}

	@Override
	public Map<String, String> getDetailUniqueRule() {
		// LinkedHashMap keeps the fields in insertion order. Two details are treated as the same
		// record when all four string values match, for example the same accNo, txndate and trncur
		// and the same vchnum.
		Map<String, String> result = new LinkedHashMap<>(16);
		result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
		result.put("txndate", DetailUniqueTypeEnum.STRING.getType());
		result.put("trncur", DetailUniqueTypeEnum.STRING.getType());
		result.put("vchnum", DetailUniqueTypeEnum.STRING.getType());
		return result;
	}
}
