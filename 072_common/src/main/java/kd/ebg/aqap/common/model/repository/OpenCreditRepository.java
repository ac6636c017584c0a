/*
 * Stores and reads letter-of-credit opening details in the aqap_open_credit entity, converting
 * between OpenCreditDetail and DynamicObject rows through OpenCreditTransFormer. Reads load rows
 * by batch sequence id and map each one to a detail, while the two count methods query only the id
 * column. save splits the incoming details by whether their id already exists: new ones go to
 * insertAll, which writes back the generated ids, and existing ones go to updateAll, which hands
 * them to updateWithVersion. Failures on either write path are logged and rethrown as service
 * exceptions.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.aqap.common.model.transform.OpenCreditTransFormer;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

@Component
public class OpenCreditRepository {
    EBGLogger log = EBGLogger.getInstance().getLogger(OpenCreditRepository.class);
    /**
     * Entity name used by every query and save in this class, including the exists check that
     * decides between insert and update.
     */
    private final String PAYABLE_ENTITY = "aqap_open_credit";
    /**
     * Columns loaded by findByBatchSeqId before each row is handed to packNotePayable; a new
     * column on the entity has to be added to this string to be loaded there.
     */
    private final String SELECT_ALL_PROPERTIES = "detailseqid,detailbizno,applicantcreditnum,creditno,currency,amount,contractno,contractamount,credittype,creditmode,"+
            "creditform,opendate,moreproportion,lessproportion,duedate,dueaddress,applicantaddressen,counteraddress,mrgnproportion,mrgnacctype,mrgnaccno,mrgncurrency,"+
            "characcno,charcurrency,costbear,oprnm,oprtel,advicnapscode,adviaddress,forwardcnapscode," +
            "forwardaddress,avwtbank,avwtbankbic,avwtbanknmadd," +
            "draftcustflg,paytype,paydays,acceptorcnapscode,acceptoraddress,cashway,draftproportion,draftamt,mixdraftinvproportion," +
            "mixdraftinvamt,mixtenortype,mixtenordays,explain,draweecnapscode,draweeaddress,ispartship,istranship,shipdate,presentperiod," +
            "presentday,deliveryport,startair,terminiair,termini,gasdescription,docclause,addclause,remark,bankrefdate,bankrefkey,fileurl,filename," +
            "reserved1,reserved2,creditstatus,"+
            "id,ebgid,version,customid,bankversionid,bankloginid,biztype,subbiztype,implclassname,queryimplclassname,packagekey,updatetime,inserttime,status,statusname,statusmsg,bankstatus,bankmsg,packagetime," +
            "bankbatchseqid,bankdetailseqid,bankserialno,submitsuccesstime,lastsynctime,synccount,payfinishtime,flowserialno,rqstserialno,requesttime," +
            "batchseqid,accno,errormsg,"+
            "coninstructions,addclause_tag,docclause_tag," +
            "acptdate,receivedno,busamt," +
            "costbearparty,feemode,docpcsmode," +
            "buscurrency,payaccno,payacccurrency," +
            "payamt,payeecountry,paynature," +
            "ibpisref,ibppaytype,trancode," +
            "corramt,txnpscpt,ibpregno," +
            "returndesc_tag,refusepoint,charfeeinfo_tag," +
            ",payaccno2,payacccurrency2," +
            "payamt2,applicantname,countername," +
            "countercountry,transflag,contractcurrency," +
            "afterfrom," +
            "docs,reject,drawon," +
            "lastshipdate,mixtenor,receiptplace," +
            "charges,addamt,reduceamt," +
            "modfrequency,lastmoddate";

    /**
     * Loads every row whose batchseqid equals the argument and converts each one with
     * packNotePayable, keeping load order; no match gives an empty list.
     */
    public List<OpenCreditDetail> findByBatchSeqId(String batchSeqId) {
        QFilter filter = QFilter.of("batchseqid = ?", batchSeqId);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYABLE_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        List<OpenCreditDetail> paymentInfos = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(OpenCreditTransFormer.getInstance().packNotePayable(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Counts a batch's rows by querying only the id column; try-with-resources closes the DataSet
     * even if count throws.
     */
    public long countByBatchSeqId(String batchSeqId) {
        QFilter filter = QFilter.of("batchseqid = ?", batchSeqId);
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(),
                PAYABLE_ENTITY,
                "id",
                filter.toArray(),
                "")) {
            return ds.count("id", false);
        }
    }

    /**
     * Same count as countByBatchSeqId, but the argument is matched against detailbizno, so a
     * result of 1 or more means that detail business number is already stored.
     */
    public long countDetailBizId(String batchSeqId) {
        QFilter filter = QFilter.of("detailbizno = ?", batchSeqId);
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(),
                PAYABLE_ENTITY,
                "id",
                filter.toArray(),
                "")) {
            return ds.count("id", false);
        }
    }

    /**
     * Returns the same list instance it was given, and the inserted items now carry the ids
     * assigned on save. One exists query runs per detail, so a list of 50 makes 50 lookups before
     * any write.
     */
    public List<OpenCreditDetail> save(List<OpenCreditDetail> openCreditDetails) {
        List<OpenCreditDetail> insertList = new ArrayList<>();
        List<OpenCreditDetail> updateList = new ArrayList<>();
        for (OpenCreditDetail info : openCreditDetails) {
            Long id = info.getId();
            if (QueryServiceHelper.exists(PAYABLE_ENTITY, id)) {
                updateList.add(info);
            } else {
                insertList.add(info);
            }
        }
        // Inserts run before updates, so if insertAll throws, no update is attempted.
        insertAll(insertList);
        updateAll(updateList);
        return openCreditDetails;
    }

    /**
     * Converts each detail with transNotePayable and saves them all in one call; an empty list
     * does nothing and makes no save call.
     */
    public void insertAll(List<OpenCreditDetail> Infos) {
        if (Infos.size() > 0) {
            List<DynamicObject> dynamicObjectList = new ArrayList(Infos.size());
            for (OpenCreditDetail into : Infos) {
                dynamicObjectList.add(OpenCreditTransFormer.getInstance().transNotePayable(into));
            }
            DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[Infos.size()]);
            log.info("待插入记录：{}条", Infos.size());
            try {
                Object[] objs = SaveServiceHelper.save(dynamicObjects);
                // Pairs saved object i with Infos.get(i), so the loop relies on the save result
                // keeping the input order and length; the ids written here are what save returns
                // to its caller.
                for (int i = 0; i < objs.length; i++) {
                    DynamicObject dynamicObject = (DynamicObject) objs[i];
                    Infos.get(i).setId(dynamicObject.getLong("id"));
                }
                log.info("记录插入完成");
            } catch (Exception e) {
                log.error("记录插入失败");
                // The cause is wrapped and rethrown, so a failed insert stops save before
                // updateAll runs.
                throw EBExceiptionUtil.serviceException(e);
            }
        }
    }

    /**
     * Synchronized on this instance, so two threads calling updateAll on the shared component run
     * one after the other. Each detail is copied into a fresh DynamicObject through
     * transNotePayable(target, info), and the array is passed together with the original list to
     * updateWithVersion. An empty list does nothing.
     */
    public synchronized void updateAll(List<OpenCreditDetail> openCreditDetails) {
        if(openCreditDetails.size() > 0) {
            try {
                List<DynamicObject> dynamicObjectList = new ArrayList(openCreditDetails.size());
                for (OpenCreditDetail info : openCreditDetails) {
                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYABLE_ENTITY);
                    dynamicObjectList.add(OpenCreditTransFormer.getInstance().transNotePayable(dynamicObject, info));
                }
                DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[openCreditDetails.size()]);
                log.info("待更新记录：{}条", openCreditDetails.size());
                OpenCreditTransFormer.getInstance().updateWithVersion(dynamicObjects, openCreditDetails);
                log.info("记录更新完成");
            } catch (Exception e) {
                log.error("记录更新失败：", e);
                throw EBExceiptionUtil.serviceException(e);
            }
        }
    }

}
