// Replacement for the plug-in framework's (kd.ebg.egf) lookup of no-code parsing templates in the host store.
package kd.ebg.egf.common.framework.service.codeless;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.codeless.CodeLess;

/**
 * Finds the template ({@code aqap_codeless}: bank_version_id, interface_code, biz_code, app,
 * config) of a bank interface.
 */
public class CodeLessService {

    public static final String ENTITY = "aqap_codeless";

    private static final CodeLessService INSTANCE = new CodeLessService();

    public static CodeLessService getInstance() {
        return INSTANCE;
    }

    /** The template for the bank version, interface, bank business code and application, or null. */
    public CodeLess getCodeLessByBankVersionIDAndInterfaceCodeAndApp(String bankVersionID, String interfaceCode,
                                                                     String bizCode, String app) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "",
                new QFilter[]{new QFilter("bank_version_id", "=", bankVersionID),
                        new QFilter("interface_code", "=", interfaceCode),
                        new QFilter("biz_code", "=", bizCode),
                        new QFilter("app", "=", app)});
        if (row == null) {
            return null;
        }
        CodeLess c = new CodeLess();
        c.setId(row.getString("id"));
        c.setBankVersionID(row.getString("bank_version_id"));
        c.setInterfaceCode(row.getString("interface_code"));
        c.setBizCode(row.getString("biz_code"));
        c.setApp(row.getString("app"));
        c.setConfig(row.getString("config"));
        return c;
    }
}
