/*
 * Shows certificate expiry statistics: loads all certificates sorted by expiry time and turns
 * JSON-form bank config names into display text. It splits them into expired, expiring within 30
 * days, and others (including those with no expiry time). Each group gets a count label, grid rows
 * appended in that fixed order, and a colour on the "type" cell. The colouring uses the same
 * order, so row indexes and colours only line up if rows are built exactly as loadData does. The
 * page cache stores each row's certificate type and id for the name link.
 */
package kd.ebg.aqap.formplugin.plugin.index;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.model.constant.CertExpire;
import kd.ebg.aqap.common.model.constant.CertTypeEnum;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

public class CertStatisticsPlugin extends AbstractFormPlugin implements HyperLinkClickListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        if (entryGrid != null) {
            entryGrid.addHyperClickListener(this);
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        if (StringUtils.equals("cert_name", evt.getFieldName())) {
            Map<String, Object> customParams = new HashMap<>(16);
            // Both values come from keys written in buildEntryRow, using the row index of the
            // clicked cell.
            customParams.put("cert_type", this.getPageCache().get("type_" + evt.getRowIndex()));
            customParams.put("certId", this.getPageCache().get("certId_" + evt.getRowIndex()));
            ShowPageUtil.showListPage("aqap_bd_cert", customParams, this.getView());
        }
    }

    public void beforeBindData(EventObject e) {
        loadData();
    }

    public void loadData() {
        RequestContext.get().getTenantId();

        // "1=1" puts no condition on the query, so every certificate is loaded.
        QFilter[] filters = new QFilter[]{QFilter.of("1=1")};
        Date now = new Date();
        DynamicObject[] certs = BusinessDataServiceHelper.load("aqap_bd_cert", "id, type, cert_type, bank_config_name, file_name, expire_time", filters, "expire_time asc");
        for(DynamicObject dynamicObject :certs){
            String bankConfigName = dynamicObject.getString("bank_config_name");
            // Only names that look like JSON are turned into localized text. Plain names are shown
            // unchanged.
            if(kd.ebg.egf.common.utils.string.StringUtils.isJsonString(bankConfigName)){
                MultiLangEnumBridge bridge = (MultiLangEnumBridge) JsonUtil.fromJson(bankConfigName, MultiLangEnumBridge.class);
                // Changes the loaded object in memory so buildEntryRow later reads the display
                // text.
                dynamicObject.set("bank_config_name", bridge.loadKDString());
            }
        }
        int alertDays = 30; // 提醒过期预计时间，默认30天
        List<DynamicObject> expireList = new ArrayList<>(16);
        List<DynamicObject> beexpireList = new ArrayList<>(16);
        List<DynamicObject> otherList = new ArrayList<>(16);
        // next30Date is 30 days after now. With now as day 0, an expiry on day 10 lands in
        // beexpireList, day 45 in otherList, and day -2 in expireList.
        Date next30Date = DateUtil.getNextDay(now, alertDays);

        if (certs.length > 0) {
            for (int i = 0; i < certs.length; i++) {
                Date expireTime = certs[i].getDate("expire_time");

                // Checks run in order, so a certificate goes into exactly one list. A certificate
                // with no expiry time counts as "other".
                if(expireTime == null){
                    otherList.add(certs[i]);
                }else if (!DateUtil.isBefore(now, expireTime)) {
                    expireList.add(certs[i]);
                }else if(!DateUtil.isBefore(next30Date, expireTime)){
                    beexpireList.add(certs[i]);
                }else{
                    otherList.add(certs[i]);
                }
            }
        }

        Label certCountLabel = this.getControl("cert_count");
        // The total counts every loaded certificate, including those with no expiry time.
        int certCount = certs.length;
        certCountLabel.setText(certCount + "");


        buildEntryRow(expireList, CertExpire.HAVE_EXPIRE.getType());
        Label expireCountLabel = this.getControl("expire_count");
        expireCountLabel.setText(expireList.size() + "");

        buildEntryRow(beexpireList, CertExpire.WILL_EXPIRE.getType());
        Label beexpireCountLabel = this.getControl("beexpire_count");
        beexpireCountLabel.setText(beexpireList.size() + "");

        buildEntryRow(otherList,CertExpire.NOT_EXPIRE.getType());
        Label otherCountLabel = this.getControl("other_count");
        otherCountLabel.setText(otherList.size() + "");

        // setColor assumes grid rows start at index 0 and were appended expired first, then
        // expiring, then other, just as the three calls above do.
        setColor(expireList.size(),beexpireList.size(), otherList.size());
    }

    /**
     * The type argument is the expiry category, shown by its name. The certificate's own type
     * number is shown by its enum name and also cached for the link.
     */
    public void buildEntryRow(List<DynamicObject> dynamicObjects, String type) {
        if(CollectionUtil.isNotEmpty(dynamicObjects)){
            new Date();
            for(DynamicObject dynamicObject :dynamicObjects){
                int row = this.getModel().createNewEntryRow("entryentity");
                int certType = dynamicObject.getInt("cert_type");
                String bankConfigName = dynamicObject.getString("bank_config_name");
                String certId = dynamicObject.getString("id");
                Date expireTime = dynamicObject.getDate("expire_time");

                String typeName = CertExpire.getNameByType(type);
                String expireTimeStr = DateUtil.formatDate(expireTime, "yyyy-MM-dd");

                DynamicObject dynamicObject2 = this.getModel().getEntryRowEntity("entryentity", row);
                dynamicObject2.set("type", typeName);
                dynamicObject2.set("cert_type", CertTypeEnum.getNameByType(certType));
                dynamicObject2.set("cert_name", bankConfigName);
                dynamicObject2.set("expire_time", expireTimeStr);

                // The cert type is cached as a string because the page cache holds string values.
                this.getPageCache().put("type_" + row, certType + "");
                this.getPageCache().put("certId_" + row, certId);
            }
        }
    }

    /**
     * Colours rows by position. Example: 2 expired, 1 expiring and 3 other give rows 0–1 red, row
     * 2 orange and rows 3–5 green.
     */
    public void setColor(int expireCount, int beexpireCount, int otherCount) {
        int count = expireCount + beexpireCount + otherCount;
        for (int i = 0; i < count; i++) {
            String color;
            if (i < expireCount) {
                color = "#FB2323"; //已过期，红色
            } else if (i < expireCount + beexpireCount) {
                color = "#FF991C"; //即将过期，橙色
            } else {
                color = "#1BA854"; //未过期，绿色
            }
            setColor(i, color);

        }
    }

    // 给单元格显示设置颜色
    public void setColor(int row, String color) {
        // Styles only the "type" cell of one row, with one setCellStyle call per row.
        AbstractGrid grid = this.getView().getControl("entryentity");
        List<CellStyle> csList = new ArrayList<>();
        CellStyle cs = new CellStyle();
        cs.setForeColor(color);
        cs.setFieldKey("type");
        cs.setRow(row);
        csList.add(cs);
        grid.setCellStyle(csList);
    }
}
