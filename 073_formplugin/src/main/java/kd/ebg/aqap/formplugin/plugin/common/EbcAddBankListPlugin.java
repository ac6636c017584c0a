/*
 * When the list's filter container is built, each common filter column on a bank-version field
 * gets its choices replaced by the available banks. The bank query runs at most once per init,
 * however many columns match, and every matching column gets its own copy of the resulting items.
 */
package kd.ebg.aqap.formplugin.plugin.common;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.service.info.InfoService;

/**
 * List plug-in base of the pages over bank-version data: it adds the available banks to the list's bank filter.
 * A common filter column on the bank version (bd_bank_version.*, group.*, bank_version.*) offers the banks that
 * have a deployed bank plug-in and are enabled and audited (aqap_bank enable 1, status C), captioned by name,
 * valued by id.
 */
public class EbcAddBankListPlugin extends AbstractListPlugin {
    /**
     * A field name starting with any of these prefixes counts as a bank filter; for example
     * "group.number" matches "group.".
     */
    private static final String[] BANK_FILTER_PREFIXES = {"bd_bank_version.", "group.", "bank_version."};

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<ComboItem> bankItems = null;
        for (FilterColumn filterColumn : args.getFilterContainerInitEvent().getCommonFilterColumns()) {
            if (!(filterColumn instanceof CommonFilterColumn) || !isBankFilter(filterColumn.getFieldName())) {
                continue;
            }
            // Loaded lazily, so no query runs when no column matches and bankItems stays null.
            if (bankItems == null) {
                bankItems = getAvailableBankItems();
            }
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
            // Existing items are dropped first, and each column receives a new list, so a change
            // to one column's items touches neither the other columns nor the shared list.
            commonFilterColumn.getComboItems().clear();
            commonFilterColumn.setComboItems(new ArrayList<>(bankItems));
        }
    }

    private static boolean isBankFilter(String fieldName) {
        // A column without a field name is never treated as a bank filter.
        if (fieldName == null) {
            return false;
        }
        for (String prefix : BANK_FILTER_PREFIXES) {
            if (fieldName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subclasses may override this to offer other items; the base result is banks ordered by
     * number.
     */
    protected List<ComboItem> getAvailableBankItems() {
        List<String> bankVersionIDs = new ArrayList<>(16);
        InfoService infoService = SpringContextUtil.getBean(InfoService.class);
        for (BankVersionInfo bankVersionInfo : infoService.getBankVersionInfoList()) {
            bankVersionIDs.add(bankVersionInfo.getBankVersionID());
        }
        List<ComboItem> items = new ArrayList<>(16);
        // Only aqap_bank rows whose number is a deployed bank version id, with enable "1" and
        // status "C".
        DynamicObject[] banks = BusinessDataServiceHelper.load("aqap_bank", "id, number, name",
                new QFilter[]{new QFilter("number", "in", bankVersionIDs), QFilter.of("enable=? and status=?", "1", "C")},
                "number");
        for (DynamicObject bank : banks) {
            ComboItem item = new ComboItem();
            item.setCaption(new LocaleString(bank.getString("name")));
            // The option value is the bank's id as text, so a picked filter value is an id, not a
            // bank number.
            item.setValue(bank.getString("id"));
            items.add(item);
        }
        return items;
    }
}
