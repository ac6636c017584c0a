package kd.ebg.aqap.banks.spdb.dc.services;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

/** Checks of the bank's answers. */
public class Check {

    /** The named child; a missing one fails the answer. */
    public static Element checkNoNullChildElement(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回报文缺少节点%1$s/%2$s。", "Check_0",
                    "ebg-aqap-banks-spdb-dc"), parent.getName(), name));
        }
        return child;
    }
}
