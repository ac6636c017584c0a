/*
 * Maps credit instructions between OpenCreditDetail and aqap_open_credit objects and saves changes
 * behind a version check. packNotePayable reads a loaded row into a detail property by property,
 * and transNotePayable writes a detail's values onto a new or given object. updateWithVersion then
 * takes the objects built this way together with their details, compares each detail's version
 * with the stored one, and updates only rows that match, raising the version on both the row and
 * the detail. Every caller shares the one instance from getInstance, so the synchronized update
 * serializes callers within one JVM.
 */
package kd.ebg.aqap.common.model.transform;

import static kd.ebg.aqap.common.model.transform.TransFormUtil.copy;
import static kd.ebg.aqap.common.model.transform.TransFormUtil.toDate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * Converts credit instructions between OpenCreditDetail and the aqap_open_credit entity, and
 * performs the versioned update of that entity.
 *
 * Property names are the field names in lower case without separators (batchSeqId: batchseqid).
 * Long clause texts are kept whole in the *_tag properties (addclause_tag, docclause_tag); the
 * plain addclause and docclause properties hold their first 255 characters for display.
 */
public class OpenCreditTransFormer {

    /**
     * Logs details that updateWithVersion skips, either for a missing id or a changed version.
     */
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(OpenCreditTransFormer.class);

    /**
     * Created eagerly; with the private constructor below, this is the only instance there is.
     */
    private static final OpenCreditTransFormer INSTANCE = new OpenCreditTransFormer();

    /**
     * Entity key used both to create new objects in transNotePayable and to load the stored
     * version in updateWithVersion.
     */
    public static final String OPEN_CREDIT_ENTITY = "aqap_open_credit";

    /**
     * Length limit for the display-only addclause and docclause properties; shortText cuts longer
     * texts to this many characters.
     */
    private static final int SHORT_TEXT_LENGTH = 255;

    /**
     * Private, so getInstance is the only way to obtain the transformer.
     */
    private OpenCreditTransFormer() {
    }

    /**
     * Returns the same object on every call, which is also the lock that synchronized
     * updateWithVersion holds.
     */
    public static OpenCreditTransFormer getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a detail from a stored row. Properties the row does not hold leave the defaults.
     */
    public OpenCreditDetail packNotePayable(DynamicObject dynamicObject) {
        // A null row yields null rather than an empty detail.
        if (dynamicObject == null) {
            return null;
        }
        OpenCreditDetail openCreditDetail = new OpenCreditDetail();
        // Each copy call names the stored property, the converter for its type and the setter that
        // receives the result: str for text, decimal for amounts, integer for counters, longValue
        // for the id and dateTime for timestamps.
        copy(dynamicObject, "detailseqid", TransFormUtil::str, openCreditDetail::setDetailSeqId);
        copy(dynamicObject, "detailbizno", TransFormUtil::str, openCreditDetail::setDetailBizNo);
        copy(dynamicObject, "applicantcreditnum", TransFormUtil::str, openCreditDetail::setApplicantCreditNum);
        copy(dynamicObject, "creditno", TransFormUtil::str, openCreditDetail::setCreditNo);
        copy(dynamicObject, "currency", TransFormUtil::str, openCreditDetail::setCurrency);
        // Amounts go through decimal, as do contractamount, draftamt, busamt, payamt and the other
        // amount properties below.
        copy(dynamicObject, "amount", TransFormUtil::decimal, openCreditDetail::setAmount);
        copy(dynamicObject, "contractno", TransFormUtil::str, openCreditDetail::setContractNo);
        copy(dynamicObject, "contractamount", TransFormUtil::decimal, openCreditDetail::setContractAmount);
        copy(dynamicObject, "credittype", TransFormUtil::str, openCreditDetail::setCreditType);
        copy(dynamicObject, "creditmode", TransFormUtil::str, openCreditDetail::setCreditMode);
        copy(dynamicObject, "creditform", TransFormUtil::str, openCreditDetail::setCreditForm);
        // Business dates such as opendate and duedate stay text, while bookkeeping timestamps such
        // as updatetime are converted with dateTime.
        copy(dynamicObject, "opendate", TransFormUtil::str, openCreditDetail::setOpenDate);
        copy(dynamicObject, "moreproportion", TransFormUtil::str, openCreditDetail::setMoreProportion);
        copy(dynamicObject, "lessproportion", TransFormUtil::str, openCreditDetail::setLessProportion);
        copy(dynamicObject, "duedate", TransFormUtil::str, openCreditDetail::setDueDate);
        copy(dynamicObject, "dueaddress", TransFormUtil::str, openCreditDetail::setDueAddress);
        copy(dynamicObject, "applicantaddressen", TransFormUtil::str, openCreditDetail::setApplicantAddressEn);
        copy(dynamicObject, "counteraddress", TransFormUtil::str, openCreditDetail::setCounterAddress);
        copy(dynamicObject, "mrgnproportion", TransFormUtil::str, openCreditDetail::setMrgnProportion);
        copy(dynamicObject, "mrgnacctype", TransFormUtil::str, openCreditDetail::setMrgnAccType);
        copy(dynamicObject, "mrgnaccno", TransFormUtil::str, openCreditDetail::setMrgnAccNo);
        copy(dynamicObject, "mrgncurrency", TransFormUtil::str, openCreditDetail::setMrgnCurrency);
        copy(dynamicObject, "characcno", TransFormUtil::str, openCreditDetail::setCharAccNo);
        copy(dynamicObject, "charcurrency", TransFormUtil::str, openCreditDetail::setCharCurrency);
        copy(dynamicObject, "costbear", TransFormUtil::str, openCreditDetail::setCostBear);
        copy(dynamicObject, "oprnm", TransFormUtil::str, openCreditDetail::setOprNm);
        copy(dynamicObject, "oprtel", TransFormUtil::str, openCreditDetail::setOprTel);
        copy(dynamicObject, "advicnapscode", TransFormUtil::str, openCreditDetail::setAdviCnapsCode);
        copy(dynamicObject, "adviaddress", TransFormUtil::str, openCreditDetail::setAdviAddress);
        copy(dynamicObject, "forwardcnapscode", TransFormUtil::str, openCreditDetail::setForwardCnapsCode);
        copy(dynamicObject, "forwardaddress", TransFormUtil::str, openCreditDetail::setForwardAddress);
        copy(dynamicObject, "avwtbank", TransFormUtil::str, openCreditDetail::setAvwtBank);
        copy(dynamicObject, "avwtbankbic", TransFormUtil::str, openCreditDetail::setAvwtBankBic);
        copy(dynamicObject, "avwtbanknmadd", TransFormUtil::str, openCreditDetail::setAvwtBankNmAdd);
        copy(dynamicObject, "draftcustflg", TransFormUtil::str, openCreditDetail::setDraftCustFlg);
        copy(dynamicObject, "paytype", TransFormUtil::str, openCreditDetail::setPayType);
        copy(dynamicObject, "paydays", TransFormUtil::str, openCreditDetail::setPayDays);
        copy(dynamicObject, "acceptorcnapscode", TransFormUtil::str, openCreditDetail::setAcceptorCnapsCode);
        copy(dynamicObject, "acceptoraddress", TransFormUtil::str, openCreditDetail::setAcceptorAddress);
        copy(dynamicObject, "cashway", TransFormUtil::str, openCreditDetail::setCashWay);
        copy(dynamicObject, "draftproportion", TransFormUtil::str, openCreditDetail::setDraftProportion);
        copy(dynamicObject, "draftamt", TransFormUtil::decimal, openCreditDetail::setDraftAmt);
        copy(dynamicObject, "mixdraftinvproportion", TransFormUtil::str, openCreditDetail::setMixDraftInvProportion);
        copy(dynamicObject, "mixdraftinvamt", TransFormUtil::decimal, openCreditDetail::setMixDraftInvAmt);
        copy(dynamicObject, "mixtenortype", TransFormUtil::str, openCreditDetail::setMixTenorType);
        copy(dynamicObject, "mixtenordays", TransFormUtil::str, openCreditDetail::setMixTenorDays);
        copy(dynamicObject, "explain", TransFormUtil::str, openCreditDetail::setExplain);
        copy(dynamicObject, "draweecnapscode", TransFormUtil::str, openCreditDetail::setDraweeCnapsCode);
        copy(dynamicObject, "draweeaddress", TransFormUtil::str, openCreditDetail::setDraweeAddress);
        copy(dynamicObject, "ispartship", TransFormUtil::str, openCreditDetail::setIsPartShip);
        copy(dynamicObject, "istranship", TransFormUtil::str, openCreditDetail::setIsTranShip);
        copy(dynamicObject, "shipdate", TransFormUtil::str, openCreditDetail::setShipDate);
        copy(dynamicObject, "presentperiod", TransFormUtil::str, openCreditDetail::setPresentPeriod);
        copy(dynamicObject, "presentday", TransFormUtil::str, openCreditDetail::setPresentDay);
        copy(dynamicObject, "deliveryport", TransFormUtil::str, openCreditDetail::setDeliveryPort);
        copy(dynamicObject, "startair", TransFormUtil::str, openCreditDetail::setStartAir);
        copy(dynamicObject, "terminiair", TransFormUtil::str, openCreditDetail::setTerminiAir);
        copy(dynamicObject, "termini", TransFormUtil::str, openCreditDetail::setTermini);
        copy(dynamicObject, "gasdescription", TransFormUtil::str, openCreditDetail::setGasDescription);
        copy(dynamicObject, "remark", TransFormUtil::str, openCreditDetail::setRemark);
        copy(dynamicObject, "bankrefdate", TransFormUtil::str, openCreditDetail::setBankRefDate);
        copy(dynamicObject, "bankrefkey", TransFormUtil::str, openCreditDetail::setBankRefKey);
        copy(dynamicObject, "fileurl", TransFormUtil::str, openCreditDetail::setFileUrl);
        copy(dynamicObject, "filename", TransFormUtil::str, openCreditDetail::setFileName);
        copy(dynamicObject, "reserved1", TransFormUtil::str, openCreditDetail::setReserved1);
        copy(dynamicObject, "reserved2", TransFormUtil::str, openCreditDetail::setReserved2);
        copy(dynamicObject, "creditstatus", TransFormUtil::str, openCreditDetail::setCreditStatus);
        // The id is read as a long, matching the null-or-0 test that transNotePayable applies
        // before writing it back.
        copy(dynamicObject, "id", TransFormUtil::longValue, openCreditDetail::setId);
        copy(dynamicObject, "ebgid", TransFormUtil::str, openCreditDetail::setEbgId);
        // This version is the value updateWithVersion later compares with the stored row, so a
        // detail must come from a fresh read for its update to be accepted.
        copy(dynamicObject, "version", TransFormUtil::integer, openCreditDetail::setVersion);
        copy(dynamicObject, "customid", TransFormUtil::str, openCreditDetail::setCustomId);
        copy(dynamicObject, "bankversionid", TransFormUtil::str, openCreditDetail::setBankVersionId);
        copy(dynamicObject, "bankloginid", TransFormUtil::str, openCreditDetail::setBankLoginId);
        copy(dynamicObject, "biztype", TransFormUtil::str, openCreditDetail::setBizType);
        copy(dynamicObject, "subbiztype", TransFormUtil::str, openCreditDetail::setSubBizType);
        copy(dynamicObject, "implclassname", TransFormUtil::str, openCreditDetail::setImplClassName);
        copy(dynamicObject, "queryimplclassname", TransFormUtil::str, openCreditDetail::setQueryImplClassName);
        copy(dynamicObject, "packagekey", TransFormUtil::str, openCreditDetail::setPackageKey);
        // dateTime is the read-side counterpart of the toDate conversion that transNotePayable
        // applies to the same properties.
        copy(dynamicObject, "updatetime", TransFormUtil::dateTime, openCreditDetail::setUpdateTime);
        copy(dynamicObject, "inserttime", TransFormUtil::dateTime, openCreditDetail::setInsertTime);
        // Status is read as an integer code; its readable text comes from statusname.
        copy(dynamicObject, "status", TransFormUtil::integer, openCreditDetail::setStatus);
        copy(dynamicObject, "statusname", TransFormUtil::str, openCreditDetail::setStatusName);
        copy(dynamicObject, "statusmsg", TransFormUtil::str, openCreditDetail::setStatusMsg);
        copy(dynamicObject, "bankstatus", TransFormUtil::str, openCreditDetail::setBankStatus);
        copy(dynamicObject, "bankmsg", TransFormUtil::str, openCreditDetail::setBankMsg);
        copy(dynamicObject, "packagetime", TransFormUtil::dateTime, openCreditDetail::setPackageTime);
        copy(dynamicObject, "bankbatchseqid", TransFormUtil::str, openCreditDetail::setBankBatchSeqId);
        copy(dynamicObject, "bankdetailseqid", TransFormUtil::str, openCreditDetail::setBankDetailSeqId);
        copy(dynamicObject, "bankserialno", TransFormUtil::str, openCreditDetail::setBankSerialNo);
        copy(dynamicObject, "submitsuccesstime", TransFormUtil::dateTime, openCreditDetail::setSubmitSuccessTime);
        copy(dynamicObject, "lastsynctime", TransFormUtil::dateTime, openCreditDetail::setLastSyncTime);
        copy(dynamicObject, "synccount", TransFormUtil::integer, openCreditDetail::setSyncCount);
        copy(dynamicObject, "payfinishtime", TransFormUtil::dateTime, openCreditDetail::setPayFinishTime);
        copy(dynamicObject, "flowserialno", TransFormUtil::str, openCreditDetail::setFlowSerialNo);
        copy(dynamicObject, "rqstserialno", TransFormUtil::str, openCreditDetail::setRqstSerialNo);
        copy(dynamicObject, "requesttime", TransFormUtil::dateTime, openCreditDetail::setRequestTime);
        copy(dynamicObject, "batchseqid", TransFormUtil::str, openCreditDetail::setBatchSeqId);
        copy(dynamicObject, "accno", TransFormUtil::str, openCreditDetail::setAccNo);
        copy(dynamicObject, "errormsg", TransFormUtil::str, openCreditDetail::setErrorMsg);
        copy(dynamicObject, "coninstructions", TransFormUtil::str, openCreditDetail::setConInstructions);
        // Prefers the full text in addclause_tag and falls back to the 255-character addclause
        // only when the tag value is null. For example, a 300-character clause saved by
        // transNotePayable is read back whole from the tag.
        copy(dynamicObject, dynamicObject.get("addclause_tag") != null ? "addclause_tag" : "addclause", TransFormUtil::str, openCreditDetail::setAddClause);
        // The same fallback applies to the document clause, using docclause_tag first and then
        // docclause.
        copy(dynamicObject, dynamicObject.get("docclause_tag") != null ? "docclause_tag" : "docclause", TransFormUtil::str, openCreditDetail::setDocClause);
        copy(dynamicObject, "acptdate", TransFormUtil::str, openCreditDetail::setAcptDate);
        copy(dynamicObject, "receivedno", TransFormUtil::str, openCreditDetail::setReceivedNo);
        copy(dynamicObject, "busamt", TransFormUtil::decimal, openCreditDetail::setBusAmt);
        copy(dynamicObject, "costbearparty", TransFormUtil::str, openCreditDetail::setCostBearParty);
        copy(dynamicObject, "feemode", TransFormUtil::str, openCreditDetail::setFeeMode);
        copy(dynamicObject, "docpcsmode", TransFormUtil::str, openCreditDetail::setDocPcsMode);
        copy(dynamicObject, "buscurrency", TransFormUtil::str, openCreditDetail::setBusCurrency);
        copy(dynamicObject, "payaccno", TransFormUtil::str, openCreditDetail::setPayAccNo);
        copy(dynamicObject, "payacccurrency", TransFormUtil::str, openCreditDetail::setPayAccCurrency);
        copy(dynamicObject, "payamt", TransFormUtil::decimal, openCreditDetail::setPayAmt);
        copy(dynamicObject, "payeecountry", TransFormUtil::str, openCreditDetail::setPayeeCountry);
        copy(dynamicObject, "paynature", TransFormUtil::str, openCreditDetail::setPayNature);
        copy(dynamicObject, "ibpisref", TransFormUtil::str, openCreditDetail::setIbpIsRef);
        copy(dynamicObject, "ibppaytype", TransFormUtil::str, openCreditDetail::setIbpPayType);
        copy(dynamicObject, "trancode", TransFormUtil::str, openCreditDetail::setTranCode);
        copy(dynamicObject, "corramt", TransFormUtil::decimal, openCreditDetail::setCorrAmt);
        copy(dynamicObject, "txnpscpt", TransFormUtil::str, openCreditDetail::setTxnPscpt);
        copy(dynamicObject, "ibpregno", TransFormUtil::str, openCreditDetail::setIbpRegNo);
        // The return description is read only from its _tag property, because it has no shortened
        // counterpart.
        copy(dynamicObject, "returndesc_tag", TransFormUtil::str, openCreditDetail::setReturnDesc);
        copy(dynamicObject, "refusepoint", TransFormUtil::str, openCreditDetail::setRefusePoint);
        // Fee information is likewise read only from charfeeinfo_tag.
        copy(dynamicObject, "charfeeinfo_tag", TransFormUtil::str, openCreditDetail::setCharFeeInfo);
        copy(dynamicObject, "payaccno2", TransFormUtil::str, openCreditDetail::setPayAccNo2);
        copy(dynamicObject, "payacccurrency2", TransFormUtil::str, openCreditDetail::setPayAccCurrency2);
        copy(dynamicObject, "payamt2", TransFormUtil::decimal, openCreditDetail::setPayAmt2);
        copy(dynamicObject, "applicantname", TransFormUtil::str, openCreditDetail::setApplicantName);
        copy(dynamicObject, "countername", TransFormUtil::str, openCreditDetail::setCounterName);
        copy(dynamicObject, "countercountry", TransFormUtil::str, openCreditDetail::setCounterCountry);
        copy(dynamicObject, "transflag", TransFormUtil::str, openCreditDetail::setTransFlag);
        copy(dynamicObject, "contractcurrency", TransFormUtil::str, openCreditDetail::setContractCurrency);
        copy(dynamicObject, "afterfrom", TransFormUtil::str, openCreditDetail::setAfterFrom);
        copy(dynamicObject, "docs", TransFormUtil::str, openCreditDetail::setDocs);
        copy(dynamicObject, "reject", TransFormUtil::str, openCreditDetail::setReject);
        copy(dynamicObject, "drawon", TransFormUtil::str, openCreditDetail::setDrawOn);
        copy(dynamicObject, "lastshipdate", TransFormUtil::str, openCreditDetail::setLastShipDate);
        copy(dynamicObject, "mixtenor", TransFormUtil::str, openCreditDetail::setMixTenor);
        copy(dynamicObject, "receiptplace", TransFormUtil::str, openCreditDetail::setReceiptPlace);
        copy(dynamicObject, "charges", TransFormUtil::str, openCreditDetail::setCharges);
        copy(dynamicObject, "addamt", TransFormUtil::decimal, openCreditDetail::setAddAmt);
        copy(dynamicObject, "reduceamt", TransFormUtil::decimal, openCreditDetail::setReduceAmt);
        copy(dynamicObject, "modfrequency", TransFormUtil::str, openCreditDetail::setModFrequency);
        copy(dynamicObject, "lastmoddate", TransFormUtil::str, openCreditDetail::setLastModDate);
        // Returns the filled detail; properties never copied keep the detail's own defaults.
        return openCreditDetail;
    }

    /**
     * A new aqap_open_credit object holding the detail's values.
     */
    public DynamicObject transNotePayable(OpenCreditDetail openCreditDetail) {
        // Starts from an empty aqap_open_credit object, so no id is present unless the detail
        // supplies one.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(OPEN_CREDIT_ENTITY);
        return transNotePayable(dynamicObject, openCreditDetail);
    }

    /**
     * Writes every mapped value of the detail onto dynamicObject and returns it. The id is only
     * written when the detail has one, so a new detail gets its id from the store on save.
     */
    public DynamicObject transNotePayable(DynamicObject dynamicObject, OpenCreditDetail openCreditDetail) {
        // Values are set as the detail holds them; the only exceptions are timestamps, which pass
        // through toDate, and the two clause texts, which are also stored shortened.
        dynamicObject.set("detailseqid", openCreditDetail.getDetailSeqId());
        dynamicObject.set("detailbizno", openCreditDetail.getDetailBizNo());
        dynamicObject.set("applicantcreditnum", openCreditDetail.getApplicantCreditNum());
        dynamicObject.set("creditno", openCreditDetail.getCreditNo());
        dynamicObject.set("currency", openCreditDetail.getCurrency());
        dynamicObject.set("amount", openCreditDetail.getAmount());
        dynamicObject.set("contractno", openCreditDetail.getContractNo());
        dynamicObject.set("contractamount", openCreditDetail.getContractAmount());
        dynamicObject.set("credittype", openCreditDetail.getCreditType());
        dynamicObject.set("creditmode", openCreditDetail.getCreditMode());
        dynamicObject.set("creditform", openCreditDetail.getCreditForm());
        dynamicObject.set("opendate", openCreditDetail.getOpenDate());
        dynamicObject.set("moreproportion", openCreditDetail.getMoreProportion());
        dynamicObject.set("lessproportion", openCreditDetail.getLessProportion());
        dynamicObject.set("duedate", openCreditDetail.getDueDate());
        dynamicObject.set("dueaddress", openCreditDetail.getDueAddress());
        dynamicObject.set("applicantaddressen", openCreditDetail.getApplicantAddressEn());
        dynamicObject.set("counteraddress", openCreditDetail.getCounterAddress());
        dynamicObject.set("mrgnproportion", openCreditDetail.getMrgnProportion());
        dynamicObject.set("mrgnacctype", openCreditDetail.getMrgnAccType());
        dynamicObject.set("mrgnaccno", openCreditDetail.getMrgnAccNo());
        dynamicObject.set("mrgncurrency", openCreditDetail.getMrgnCurrency());
        dynamicObject.set("characcno", openCreditDetail.getCharAccNo());
        dynamicObject.set("charcurrency", openCreditDetail.getCharCurrency());
        dynamicObject.set("costbear", openCreditDetail.getCostBear());
        dynamicObject.set("oprnm", openCreditDetail.getOprNm());
        dynamicObject.set("oprtel", openCreditDetail.getOprTel());
        dynamicObject.set("advicnapscode", openCreditDetail.getAdviCnapsCode());
        dynamicObject.set("adviaddress", openCreditDetail.getAdviAddress());
        dynamicObject.set("forwardcnapscode", openCreditDetail.getForwardCnapsCode());
        dynamicObject.set("forwardaddress", openCreditDetail.getForwardAddress());
        dynamicObject.set("avwtbank", openCreditDetail.getAvwtBank());
        dynamicObject.set("avwtbankbic", openCreditDetail.getAvwtBankBic());
        dynamicObject.set("avwtbanknmadd", openCreditDetail.getAvwtBankNmAdd());
        dynamicObject.set("draftcustflg", openCreditDetail.getDraftCustFlg());
        dynamicObject.set("paytype", openCreditDetail.getPayType());
        dynamicObject.set("paydays", openCreditDetail.getPayDays());
        dynamicObject.set("acceptorcnapscode", openCreditDetail.getAcceptorCnapsCode());
        dynamicObject.set("acceptoraddress", openCreditDetail.getAcceptorAddress());
        dynamicObject.set("cashway", openCreditDetail.getCashWay());
        dynamicObject.set("draftproportion", openCreditDetail.getDraftProportion());
        dynamicObject.set("draftamt", openCreditDetail.getDraftAmt());
        dynamicObject.set("mixdraftinvproportion", openCreditDetail.getMixDraftInvProportion());
        dynamicObject.set("mixdraftinvamt", openCreditDetail.getMixDraftInvAmt());
        dynamicObject.set("mixtenortype", openCreditDetail.getMixTenorType());
        dynamicObject.set("mixtenordays", openCreditDetail.getMixTenorDays());
        dynamicObject.set("explain", openCreditDetail.getExplain());
        dynamicObject.set("draweecnapscode", openCreditDetail.getDraweeCnapsCode());
        dynamicObject.set("draweeaddress", openCreditDetail.getDraweeAddress());
        dynamicObject.set("ispartship", openCreditDetail.getIsPartShip());
        dynamicObject.set("istranship", openCreditDetail.getIsTranShip());
        dynamicObject.set("shipdate", openCreditDetail.getShipDate());
        dynamicObject.set("presentperiod", openCreditDetail.getPresentPeriod());
        dynamicObject.set("presentday", openCreditDetail.getPresentDay());
        dynamicObject.set("deliveryport", openCreditDetail.getDeliveryPort());
        dynamicObject.set("startair", openCreditDetail.getStartAir());
        dynamicObject.set("terminiair", openCreditDetail.getTerminiAir());
        dynamicObject.set("termini", openCreditDetail.getTermini());
        dynamicObject.set("gasdescription", openCreditDetail.getGasDescription());
        // Only the first 255 characters go here; a 400-character clause is stored as its first
        // 255, while the full text goes to docclause_tag further down.
        dynamicObject.set("docclause", shortText(openCreditDetail.getDocClause()));
        // The same cut is applied to the additional clause; its full text goes to addclause_tag.
        dynamicObject.set("addclause", shortText(openCreditDetail.getAddClause()));
        dynamicObject.set("remark", openCreditDetail.getRemark());
        dynamicObject.set("bankrefdate", openCreditDetail.getBankRefDate());
        dynamicObject.set("bankrefkey", openCreditDetail.getBankRefKey());
        dynamicObject.set("fileurl", openCreditDetail.getFileUrl());
        dynamicObject.set("filename", openCreditDetail.getFileName());
        dynamicObject.set("reserved1", openCreditDetail.getReserved1());
        dynamicObject.set("reserved2", openCreditDetail.getReserved2());
        dynamicObject.set("creditstatus", openCreditDetail.getCreditStatus());
        // An id of 0 is treated like a missing id and is not written. A detail with id 0 therefore
        // saves as a new row, and updateWithVersion later sets the id on the object from the
        // stored row.
        if (openCreditDetail.getId() != null && openCreditDetail.getId() != 0L) {
            dynamicObject.set("id", openCreditDetail.getId());
        }
        dynamicObject.set("ebgid", openCreditDetail.getEbgId());
        // The version is copied unchanged here; updateWithVersion overwrites it with the next
        // value before updating.
        dynamicObject.set("version", openCreditDetail.getVersion());
        dynamicObject.set("customid", openCreditDetail.getCustomId());
        dynamicObject.set("bankversionid", openCreditDetail.getBankVersionId());
        dynamicObject.set("bankloginid", openCreditDetail.getBankLoginId());
        dynamicObject.set("biztype", openCreditDetail.getBizType());
        dynamicObject.set("subbiztype", openCreditDetail.getSubBizType());
        dynamicObject.set("implclassname", openCreditDetail.getImplClassName());
        dynamicObject.set("queryimplclassname", openCreditDetail.getQueryImplClassName());
        dynamicObject.set("packagekey", openCreditDetail.getPackageKey());
        // Timestamp properties are converted with toDate, mirroring the dateTime conversion used
        // when reading.
        dynamicObject.set("updatetime", toDate(openCreditDetail.getUpdateTime()));
        dynamicObject.set("inserttime", toDate(openCreditDetail.getInsertTime()));
        dynamicObject.set("status", openCreditDetail.getStatus());
        dynamicObject.set("statusname", openCreditDetail.getStatusName());
        dynamicObject.set("statusmsg", openCreditDetail.getStatusMsg());
        dynamicObject.set("bankstatus", openCreditDetail.getBankStatus());
        dynamicObject.set("bankmsg", openCreditDetail.getBankMsg());
        dynamicObject.set("packagetime", toDate(openCreditDetail.getPackageTime()));
        dynamicObject.set("bankbatchseqid", openCreditDetail.getBankBatchSeqId());
        dynamicObject.set("bankdetailseqid", openCreditDetail.getBankDetailSeqId());
        dynamicObject.set("bankserialno", openCreditDetail.getBankSerialNo());
        dynamicObject.set("submitsuccesstime", toDate(openCreditDetail.getSubmitSuccessTime()));
        dynamicObject.set("lastsynctime", toDate(openCreditDetail.getLastSyncTime()));
        dynamicObject.set("synccount", openCreditDetail.getSyncCount());
        dynamicObject.set("payfinishtime", toDate(openCreditDetail.getPayFinishTime()));
        dynamicObject.set("flowserialno", openCreditDetail.getFlowSerialNo());
        dynamicObject.set("rqstserialno", openCreditDetail.getRqstSerialNo());
        dynamicObject.set("requesttime", toDate(openCreditDetail.getRequestTime()));
        dynamicObject.set("batchseqid", openCreditDetail.getBatchSeqId());
        dynamicObject.set("accno", openCreditDetail.getAccNo());
        dynamicObject.set("errormsg", openCreditDetail.getErrorMsg());
        dynamicObject.set("coninstructions", openCreditDetail.getConInstructions());
        // The unshortened clause texts are written to the _tag properties, which packNotePayable
        // reads first.
        dynamicObject.set("addclause_tag", openCreditDetail.getAddClause());
        dynamicObject.set("docclause_tag", openCreditDetail.getDocClause());
        dynamicObject.set("acptdate", openCreditDetail.getAcptDate());
        dynamicObject.set("receivedno", openCreditDetail.getReceivedNo());
        dynamicObject.set("busamt", openCreditDetail.getBusAmt());
        dynamicObject.set("costbearparty", openCreditDetail.getCostBearParty());
        dynamicObject.set("feemode", openCreditDetail.getFeeMode());
        dynamicObject.set("docpcsmode", openCreditDetail.getDocPcsMode());
        dynamicObject.set("buscurrency", openCreditDetail.getBusCurrency());
        dynamicObject.set("payaccno", openCreditDetail.getPayAccNo());
        dynamicObject.set("payacccurrency", openCreditDetail.getPayAccCurrency());
        dynamicObject.set("payamt", openCreditDetail.getPayAmt());
        dynamicObject.set("payeecountry", openCreditDetail.getPayeeCountry());
        dynamicObject.set("paynature", openCreditDetail.getPayNature());
        dynamicObject.set("ibpisref", openCreditDetail.getIbpIsRef());
        dynamicObject.set("ibppaytype", openCreditDetail.getIbpPayType());
        dynamicObject.set("trancode", openCreditDetail.getTranCode());
        dynamicObject.set("corramt", openCreditDetail.getCorrAmt());
        dynamicObject.set("txnpscpt", openCreditDetail.getTxnPscpt());
        dynamicObject.set("ibpregno", openCreditDetail.getIbpRegNo());
        // The return description and fee information exist only as _tag properties, so they are
        // stored whole, with no short copy.
        dynamicObject.set("returndesc_tag", openCreditDetail.getReturnDesc());
        dynamicObject.set("refusepoint", openCreditDetail.getRefusePoint());
        dynamicObject.set("charfeeinfo_tag", openCreditDetail.getCharFeeInfo());
        dynamicObject.set("payaccno2", openCreditDetail.getPayAccNo2());
        dynamicObject.set("payacccurrency2", openCreditDetail.getPayAccCurrency2());
        dynamicObject.set("payamt2", openCreditDetail.getPayAmt2());
        dynamicObject.set("applicantname", openCreditDetail.getApplicantName());
        dynamicObject.set("countername", openCreditDetail.getCounterName());
        dynamicObject.set("countercountry", openCreditDetail.getCounterCountry());
        dynamicObject.set("transflag", openCreditDetail.getTransFlag());
        dynamicObject.set("contractcurrency", openCreditDetail.getContractCurrency());
        dynamicObject.set("afterfrom", openCreditDetail.getAfterFrom());
        dynamicObject.set("docs", openCreditDetail.getDocs());
        dynamicObject.set("reject", openCreditDetail.getReject());
        dynamicObject.set("drawon", openCreditDetail.getDrawOn());
        dynamicObject.set("lastshipdate", openCreditDetail.getLastShipDate());
        dynamicObject.set("mixtenor", openCreditDetail.getMixTenor());
        dynamicObject.set("receiptplace", openCreditDetail.getReceiptPlace());
        dynamicObject.set("charges", openCreditDetail.getCharges());
        dynamicObject.set("addamt", openCreditDetail.getAddAmt());
        dynamicObject.set("reduceamt", openCreditDetail.getReduceAmt());
        dynamicObject.set("modfrequency", openCreditDetail.getModFrequency());
        dynamicObject.set("lastmoddate", openCreditDetail.getLastModDate());
        // Returns the same object it was given, filled in, so the two-argument form can also
        // refresh an already loaded row.
        return dynamicObject;
    }

    /**
     * Saves each object (dynamicObjects[i] built from openCreditDetails.get(i)) only when the stored
     * version still equals the detail's version (null counts as 0). A saved detail gets version + 1;
     * a detail changed elsewhere in the meantime is skipped and logged.
     */
    public synchronized void updateWithVersion(DynamicObject[] dynamicObjects, List<OpenCreditDetail> openCreditDetails) {
        // Pairs objects and details by index and stops at the shorter list. With 3 objects and 2
        // details, only the first two are processed.
        for (int i = 0; i < dynamicObjects.length && i < openCreditDetails.size(); i++) {
            OpenCreditDetail openCreditDetail = openCreditDetails.get(i);
            // Without an id the stored row cannot be looked up, so the detail is skipped with a
            // warning and its version stays as it was.
            if (openCreditDetail.getId() == null) {
                log.warn("开证记录没有主键，跳过更新：{}", openCreditDetail.getDetailSeqId());
                continue;
            }
            // Loads only id and version for that row, using one query per detail.
            DynamicObject stored = BusinessDataServiceHelper.loadSingle(OPEN_CREDIT_ENTITY, "id,version",
                    new QFilter("id", "=", openCreditDetail.getId()).toArray());
            // A null version counts as 0. A detail with version null and a stored version of 0
            // matches, and both are then set to 1.
            int expected = openCreditDetail.getVersion() == null ? 0 : openCreditDetail.getVersion();
            // A missing row or any version difference skips the detail. For example, a detail at
            // version 3 against a stored version of 4 is not written and stays at 3.
            if (stored == null || stored.getInt("version") != expected) {
                log.warn("开证记录{}的版本号已变化，本次不更新", openCreditDetail.getId());
                continue;
            }
            // Sets the stored row's id on the object, so the update targets that row even when
            // transNotePayable left the id unset because it was 0.
            dynamicObjects[i].set("id", stored.get("id"));
            // The row is written with the next version, so any other holder of the old version
            // fails this check on its next attempt.
            dynamicObjects[i].set("version", expected + 1);
            // Each matching detail is updated on its own. The version check and this update are
            // separate calls, and synchronized orders them only for callers in this JVM.
            SaveServiceHelper.update(new DynamicObject[]{dynamicObjects[i]});
            // The detail is raised to the new version only after the update returns, so if the
            // update throws, the detail keeps its old version. A second call with the same detail
            // then matches the row's new version.
            openCreditDetail.setVersion(expected + 1);
        }
    }

    /**
     * Cuts a clause text down for the display properties.
     */
    private static String shortText(String text) {
        // Null and texts of at most 255 characters are returned unchanged.
        if (text == null || text.length() <= SHORT_TEXT_LENGTH) {
            return text;
        }
        // Keeps the first 255 UTF-16 characters; a 300-character text loses its last 45.
        return text.substring(0, SHORT_TEXT_LENGTH);
    }
}
