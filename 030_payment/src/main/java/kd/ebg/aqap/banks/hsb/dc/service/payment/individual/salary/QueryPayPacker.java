/*
 * Builds the 200201 detail-query message for SalaryQueryPayImpl from the first payment in the
 * list: the batch package id, the bank serial number stored by I200100, the configured corporate
 * number and the submit date as yyyyMMdd. HSB_DC_Packer wraps it with a new sequence.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayPacker {

    public static String packQueryPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        Element root = HSB_DC_Packer.buildHead("200201", Sequence.genSequence());

        Element body = JDomUtils.addChild(root, "body");
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JDomUtils.addChild(body, "batch_no", paymentInfo.getPackageId());//批次
        // Filled by I200100.parse just before it calls SalaryQueryPayImpl.doBiz.
        JDomUtils.addChild(body, "serial_no", paymentInfo.getBankRefID());///主键流水号
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));//签约号
        JDomUtils.addChild(body, "tr_acdt", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));
        // The same charset is used here to serialise the message as is used to parse the reply.
        String encoding = RequestContextUtils.getCharset();

        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return HSB_DC_Packer.buildCommonMsg(xmlStr);
    }

}
