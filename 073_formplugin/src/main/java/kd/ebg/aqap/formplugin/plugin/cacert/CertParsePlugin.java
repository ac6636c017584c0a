package kd.ebg.aqap.formplugin.plugin.cacert;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.util.CertUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;

import org.apache.commons.io.IOUtils;

/**
 * The certificate dialog aqap_cert_parse, opened by the platform certificate card and the account card with the
 * custom params bankVersionID and fieldKey. On btnok the uploaded file ("file") is read with CertUtil (an empty
 * "password" means a public certificate) and returned to the opener as CertInfo JSON, with its name and its content
 * as Base64 (unless CertUtil set one); a file that can't be read is told and the dialog stays open. Opened in VIEW,
 * it shows the stored certificate that the params type and bank_config_id name.
 */
public class CertParsePlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Button okButton = this.getView().getControl("btnok");
        if (okButton != null) {
            okButton.addClickListener(this);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        if (showParameter.getStatus() == OperationStatus.VIEW) {
            CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
            for (DynamicObject cert : certRepository.loadCertByTypeAndBankVersion(showParameter.getCustomParam("type"),
                    showParameter.getCustomParam("bankVersionID"))) {
                if (StringUtils.equals(cert.getString("bank_config_id"), showParameter.getCustomParam("bank_config_id"))) {
                    this.getModel().setValue("file_name", cert.getString("file_name"));
                    this.getModel().setValue("expire_time", cert.get("expire_time"));
                }
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (StringUtils.equals("btnok", ((Control) evt.getSource()).getKey())) {
            String url = (String) this.getModel().getValue("file");
            TempFileCacheDownloadable.Content content = StringUtils.isEmpty(url) ? null
                    : CacheFactory.getCommonCacheFactory().getTempFileCache().get(url);
            CertInfo certInfo = null;
            byte[] file = null;
            if (content != null) {
                try {
                    file = IOUtils.toByteArray(content.getInputStream());
                    certInfo = CertUtil.getCertExpireTimeInfo(new ByteArrayInputStream(file), (String) this.getModel().getValue("password"),
                            content.getFilename(), this.getView().getFormShowParameter().getCustomParam("bankVersionID"));
                } catch (IOException ignored) {
                    // told below, as a file that can't be read
                }
            }
            if (certInfo == null) {
                this.getView().showTipNotification(ResManager.loadKDString("证书解析失败，请检查证书文件和密码。", "CertParsePlugin_0", "ebg-aqap-formplugin"));
                return;
            }
            certInfo.setFileName(content.getFilename());
            if (certInfo.getFileContent() == null) {
                certInfo.setFileContent(Base64.getEncoder().encodeToString(file));
            }
            this.getView().returnDataToParent(JSONObject.toJSONString(certInfo));
            this.getView().invokeOperation("close");
        }
    }
}
