/*
 * Form plugin for bank certificate settings. On new data it fills the tenant, account and user
 * fields from the request context. On the downloadcert operation it has BankCertInfoGenerateImpl
 * build a ZIP of a fresh SM2 key pair, puts that ZIP in the temporary file cache and starts a
 * download of it.
 */
package kd.ebg.aqap.formplugin.plugin.cacert.bankCert;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.EventObject;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

public class BankCASettingPlugin extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        //新建时，获取租户id
        getModel().setValue("custom_id", RequestContext.get().getTenantId());
        getModel().setValue("account_id", RequestContext.get().getAccountId());
        //用户名称
        getModel().setValue("username", RequestContext.get().getUserName());

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        final FormOperate formOperate = (FormOperate) args.getSource();
        //按钮操作标识
        if (StringUtils.equals("downloadcert", formOperate.getOperateKey())) {
            BankCertInfoGenerateImpl bankCertInfoGenerate = new BankCertInfoGenerateImpl();

            // try-with-resources closes the in-memory stream once the cache has read it; any
            // failure in key generation or caching is shown as an error notification instead of
            // being thrown on.
            try (InputStream inputStream = bankCertInfoGenerate.generateCerInfo()) {
                FormShowParameter formShowParameter = this.getView().getFormShowParameter();
                final Object bankVersion = formShowParameter.getCustomParam("bankVersion");
                TempFileCache tfc = CacheFactory.getCommonCacheFactory().getTempFileCache();
                // 生成文件名
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"));
                String url = tfc.saveAsUrl(time + "_" + bankVersion + ".zip", inputStream, 120);
                // The view downloads the file through the URL that the cache returned.
                this.getView().download(url);
            } catch (Exception e) {
                this.getView().showErrorNotification(
                        String.format(ResManager.loadKDString("下载失败:%s。", "BankCASettingPlugin_0", "ebg-aqap-formplugin", new Object[0]), e.getMessage()));
            }
        }

    }
}
