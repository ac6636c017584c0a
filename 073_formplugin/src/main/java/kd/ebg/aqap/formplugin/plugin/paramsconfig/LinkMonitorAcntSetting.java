/*
 * Lists the enabled bank accounts of one bank login in a paged list, filled by a custom data
 * provider rather than the standard list query. A search click stores a search value in the page
 * cache. Building the list caches the bankLoginID custom parameter and installs a provider that
 * reads both cache entries on each page fetch. The provider queries the account repository and
 * maps each account into an aqap_bank_acnt row. It also caches the total count for the pager,
 * while filterContainerInit focuses a tree node and setFilter adds an enable filter.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageRequest;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class LinkMonitorAcntSetting extends EbcAddBankListPlugin {

    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    private static final String ENTITY_KEY_ACNT = "aqap_bank_acnt";

    /**
     * Taken from the Spring context once per plugin instance and used by the provider's getData
     * for every page fetch.
     */
    private BankAcntRepository bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);

    @Override
    public void filterContainerSearchClick(final FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // Stays empty when there is no fast filter, so a plain search overwrites any earlier
        // cached condition and getData falls back to the unfiltered query.
        String SearchCondition = "";
        List<QFilter> fastFilterList = args.getFastQFilters();
        if (fastFilterList.size() > 0) {
            // Only the first fast filter is read, and its value must contain "#" because the part
            // after the first "#" becomes the condition: a value "x#6222" caches "6222".
            String[] param = String.valueOf(fastFilterList.get(0).getValue()).split("#");
            SearchCondition = param[1];
        }
        // 缓存SearchCondition，供取数时使用
        getPageCache().put("SearchCondition", SearchCondition);
    }

    @Override
    public void beforeCreateListDataProvider(final BeforeCreateListDataProviderArgs args) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        // The form must be opened with a bankLoginID custom parameter. It is cached as a string so
        // the provider's getData can read it later.
        getPageCache().put("bankLoginID", paramMap.get("bankLoginID").toString());

        String customID = RequestContext.get().getTenantId();
        IPageCache iPageCache = this.getPageCache();
        String dataCountCacheKey = "page_data_data_count";
        args.setListDataProvider(new ListDataProvider() {
            public int getRealCount() {
                // Reads the total that the latest getData stored, so it depends on getData having
                // run first.
                return Integer.parseInt(iPageCache.get(dataCountCacheKey));
            }

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // Converts the row offset into a zero-based page index: start 40 and limit 20 give
                // currentPage 3 and PageRequest page 2.
                final int currentPage = start / limit + 1;
                final int pageSize = limit;
                Pageable pageRequest = PageRequest.of(currentPage - 1, pageSize);

                String SearchCondition = iPageCache.get("SearchCondition");
                Page<BankAcnt> bankAcnts;
                // A non-empty cached condition narrows the query to that account, and both queries
                // pass "1" as the enable value.
                if (StringUtil.isNotNil(SearchCondition)) {
                    bankAcnts = bankAcntRepository.findByCustomIDAndBankLoginIDAndAcntAndEnable(customID, iPageCache.get("bankLoginID"), SearchCondition, "1", pageRequest);
                } else {
                    bankAcnts = bankAcntRepository.findByCustomIDAndBankLoginIDAndEnable(customID, iPageCache.get("bankLoginID"), "1", pageRequest);
                }

                DynamicObjectCollection dObjectCollection = getCollection(bankAcnts);
                // The count over all pages, which the list's pager shows.
                int dataCount = (int) bankAcnts.getTotalElements();
                this.getQueryResult().setCollection(dObjectCollection);
                this.getQueryResult().setDataCount(dataCount);
                // Stored as text because the page cache holds strings, and getRealCount parses it
                // back.
                iPageCache.put(dataCountCacheKey, dataCount + "");
                return dObjectCollection;
            }

            private DynamicObjectCollection getCollection(Page<BankAcnt> details) {
                List<BankAcnt> bankAcntList = details.getContent();
                if (CollectionUtil.isNotEmpty(bankAcntList)) {
                    // The bank name is looked up once from the first account's version id and
                    // written into every row of the page.
                    String bankVersionID = details.getContent().get(0).getBankVersionId();
                    QFilter filter = QFilter.of("number=?", new Object[]{bankVersionID});
                    DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_bank", filter.toArray());
                    String bankVersionName = dynamicObject.getString("name");
                    String selectFields = "number, name, bank_login_id,bank_version_id,custom_id,city";
                    QFilter f = QFilter.of("enable = ?", new Object[]{"2"});
                    // Any aqap_bank_acnt rows whose enable is "2" come first in the returned
                    // collection, and the page's accounts are appended after them.
                    DynamicObjectCollection dCollection = QueryServiceHelper.query("aqap_bank_acnt", selectFields, f.toArray());
                    if (CollectionUtil.isEmpty(details.getContent())) {
                        return dCollection;
                    }

                    for (int i = 0; i < details.getContent().size(); i++) {
                        BankAcnt d = details.getContent().get(i);
                        DynamicObject data = dCollection.addNew();
                        data.set("number", d.getAccNo());
                        data.set("name", d.getAccName());
                        // The city column is filled with the account's bank login id, and
                        // bank_version_id with the looked-up name rather than the id.
                        data.set("city", d.getBankLoginId());
                        data.set("bank_version_id", bankVersionName);
                        data.set("custom_id", d.getCustomID());
                    }

                    return dCollection;

                } else {
                    // An empty page still returns a collection typed as aqap_bank_acnt, so the
                    // list keeps its columns.
                    DynamicObjectType dt = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_ACNT).getDynamicObjectType();
                    return new DynamicObjectCollection(dt, null);
                }

            }
        });


    }

    @Override
    public void filterContainerInit(final FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 如果是由树过来的,则选中参数指定的树节点
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        // Runs only when custom params exist and the page cache has no isFirstInit entry.
        if (!CollectionUtils.isEmpty(paramMap) && this.getPageCache().get("isFirstInit") == null) {
            TreeView tree = this.getView().getControl("treeview");
            if (tree != null) {
                // Only the root's direct children are searched, and the first one whose id equals
                // the bank_version_id parameter is focused.
                List<TreeNode> treeNodes = ((TreeListView) ((ListView) tree.getView()).getTreeListView()).getRoot().getChildren();
                if (!CollectionUtils.isEmpty(treeNodes) && paramMap.get("bank_version_id") != null) {
                    for (TreeNode treeNode : treeNodes) {
                        if (paramMap.get("bank_version_id").equals(treeNode.getId())) {
                            tree.focusNode(treeNode);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setFilter(final SetFilterEvent e) {
        super.setFilter(e);
        // Restricts the standard list query to enable = 1, the same value the provider passes to
        // the repository.
        e.getQFilters().add(new QFilter("enable", "=", "1"));
    }
}
