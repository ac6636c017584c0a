/*
 * Builds a bank statistics dashboard: labels show totals of enabled bank versions and of accounts
 * (all, with receipts, with notes), and a grid lists each enabled version with its own account
 * counts. Loading starts in afterCreateNewData, then runs showData, loadData, buildEntryRow and
 * countReceiptAcntGroupByBankVersions in that order. The four int fields are shared state, written
 * by loadData and then read by showData. The page cache links grid rows to version ids:
 * buildEntryRow writes it and hyperLinkClick reads it, so links only carry a version id once rows
 * have been built.
 */
package kd.ebg.aqap.formplugin.plugin.index;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.aqap.formplugin.pojo.AcntCountInfo;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;

public class BankAndAcntStatisticsPlugin extends AbstractFormPlugin implements HyperLinkClickListener {
    /**
     * Both repositories are taken from the Spring context when the plugin object is created, not
     * on each call.
     */
    private BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);
    private BankAcntRepository bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);

    /**
     * These hold zero until loadData runs. showData copies them into labels only after calling
     * loadData.
     */
    private int bankVersionCount = 0;
    private int bankAcntCount = 0;
    private int receiptAcntCount = 0;
    private int noteAcntCount = 0;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // A form without an "entryentity" grid gets no link listener, so the grid links then do
        // nothing.
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        if (entryGrid != null) {
            entryGrid.addHyperClickListener(this);
        }
    }

    public void hyperLinkClick(HyperLinkClickEvent evt) {
        if (StringUtils.equals("bank_version_name", evt.getFieldName())) {
            ShowPageUtil.showListPage("aqap_bank", this.getView());
        } else if(StringUtils.equals("acnt_num", evt.getFieldName())){
            Map<String, Object> customParams = new HashMap<>();
            customParams.put("bank_version_id", this.getPageCache().get("rowindex_" + evt.getRowIndex()));
            ShowPageUtil.showListPage("aqap_bank_acnt", "aqap_bos_templatetree", customParams, this.getView());
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        showData();
    }

    private void showData() {
        // This must come first: the labels below read the fields that loadData sets.
        loadData();

        Label bankVersionCountLabel = getControl("bank_version_count");
        bankVersionCountLabel.setText(bankVersionCount + "");

        Label bankAcntCountLabel = getControl("bank_acnt_count");
        bankAcntCountLabel.setText(bankAcntCount + "");

        Label receiptAcntCountLabel = getControl("receipt_acnt_count");
        receiptAcntCountLabel.setText(receiptAcntCount + "");

        Label noteAcntCountLabel = getControl("note_acnt_count");
        noteAcntCountLabel.setText(noteAcntCount + "");
    }

    private void loadData() {
        DynamicObject[] bankversions = this.bankVersionRepository.loadEnableDynamicObjects();

        // Both null and an empty array give 0; otherwise the count is the array length.
        this.bankVersionCount = bankversions == null ? 0 : (bankversions.length == 0 ? 0 : bankversions.length);
        this.bankAcntCount = this.bankAcntRepository.countAcnt();
        this.receiptAcntCount = this.bankAcntRepository.countReceiptAcnt();
        this.noteAcntCount = this.bankAcntRepository.countNoteAcnt();
        // Grid rows use the same version array that was counted above, so the label total and the
        // row count agree.
        buildEntryRow(bankversions);
    }

    /**
     * Adds one grid row per version, in array order. The grid shows the version's number in the
     * "bank_version_id" column, while the page cache keeps its id.
     */
    public void buildEntryRow(DynamicObject[] dynamicObjects) {
        Map<Long, AcntCountInfo> acntStats = countReceiptAcntGroupByBankVersions();
        int row;
        DynamicObject dynamicObject;
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            for(int i = 0; i < dynamicObjects.length; ++i) {
                row = this.getModel().createNewEntryRow("entryentity");
                dynamicObject = this.getModel().getEntryRowEntity("entryentity", row);
                dynamicObject.set("bank_version_name", dynamicObjects[i].getString("name"));
                dynamicObject.set("bank_version_id", dynamicObjects[i].getString("number"));
                // Stats are keyed by each account's "group" value, which is matched here against
                // the version id. A version with no enabled accounts has no entry and gets zeros
                // below.
                AcntCountInfo countInfo = acntStats.get(dynamicObjects[i].getLong("id"));
                if(countInfo == null){
                    dynamicObject.set("acnt_num", 0);
                    dynamicObject.set("receipt_acnt_num", 0);
                    dynamicObject.set("note_acnt_num", 0);
                }else{
                    dynamicObject.set("acnt_num", countInfo.getAcntCount());
                    dynamicObject.set("receipt_acnt_num", countInfo.getReceiptAcntCount());
                    dynamicObject.set("note_acnt_num", countInfo.getNoteAcntCount());
                }
                // The key is "rowindex_" plus the grid row index, for example "rowindex_3".
                // hyperLinkClick rebuilds the same key from the clicked row.
                this.getPageCache().put("rowindex_" + row, dynamicObjects[i].getString("id"));
            }
        }
    }

    /**
     * Queries enabled accounts once, then builds three grouped counts from that one data set: all
     * accounts, accounts with has_receipt '1', and accounts with has_note '1'. Each pass writes
     * one field of a shared AcntCountInfo per group. Example: group 7 has 3 accounts, 2 with
     * receipts and none with notes. The result is acnt 3 and receipt 2, and the note field is
     * never set by this method.
     */
    public Map<Long, AcntCountInfo> countReceiptAcntGroupByBankVersions() {

        String algoKey = "countReceiptAcntGroupByBankVersions";
        // try-with-resources closes the base data set and the three derived sets when the method
        // returns or throws.
        try(DataSet dataSet =  QueryServiceHelper.queryDataSet(algoKey, "aqap_bank_acnt", "number,group,custom_id,has_receipt,has_note", new QFilter[]{QFilter.of("enable='1'")}, "group")) {
            try(DataSet acntDs = dataSet.groupBy(new String[]{"group"}).count("count").finish();
                DataSet receiptAcntDs = dataSet.filter("has_receipt= '1'").groupBy(new String[]{"group"}).count("count").finish();
                DataSet noteAcntDs = dataSet.filter("has_note= '1'").groupBy(new String[]{"group"}).count("count").finish()) {
                Iterator<Row> acntIterator = acntDs.iterator();
                Map<Long, AcntCountInfo> result = new HashMap<>(16);
                while (acntIterator.hasNext()){
                    Row row = acntIterator.next();
                    Long groupID = row.getLong("group");
                    AcntCountInfo acntCountInfo;
                    // Get-or-create keeps one AcntCountInfo per group. A later pass can meet a
                    // group the earlier passes did not, and it then creates the entry itself.
                    if(result.get(groupID) != null){
                        acntCountInfo = result.get(groupID);
                    }else{
                        acntCountInfo = new AcntCountInfo();
                        result.put(groupID, acntCountInfo);
                    }
                    // "count" is the alias given by count("count") in the groupBy above.
                    acntCountInfo.setAcntCount(row.getInteger("count"));
                }

                Iterator<Row> receiptIterator = receiptAcntDs.iterator();
                while (receiptIterator.hasNext()){
                    Row row = receiptIterator.next();
                    Long groupID = row.getLong("group");
                    AcntCountInfo acntCountInfo;
                    if(result.get(groupID) != null){
                        acntCountInfo = result.get(groupID);
                    }else{
                        acntCountInfo = new AcntCountInfo();
                        result.put(groupID, acntCountInfo);
                    }
                    acntCountInfo.setReceiptAcntCount(row.getInteger("count"));
                }

                Iterator<Row> noteIterator = noteAcntDs.iterator();
                while (noteIterator.hasNext()){
                    Row row = noteIterator.next();
                    Long groupID = row.getLong("group");
                    AcntCountInfo acntCountInfo;
                    if(result.get(groupID) != null){
                        acntCountInfo = result.get(groupID);
                    }else{
                        acntCountInfo = new AcntCountInfo();
                        result.put(groupID, acntCountInfo);
                    }
                    acntCountInfo.setNoteAcntCount(row.getInteger("count"));
                }

                return result;
            }
        }
    }

}
