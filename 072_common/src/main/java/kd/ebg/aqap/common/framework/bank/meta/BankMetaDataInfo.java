/*
 * Holds one bank version's connection settings (host, port, protocol, timeout, charset), its
 * identity and description, a concurrency count and a sort number. It also holds labels and
 * descriptions for the IP, port and protocol settings, in both plain String and
 * MultiLangEnumBridge form. Subclasses supply the two abstract init methods, and builder() returns
 * an inner Builder whose build() overwrites every label on this instance.
 * initBankVersionMetaExtInfo loads extra version entries from a JSON classpath resource into
 * BankVersionMetaInfo objects and uses getList to split their key names.
 */
package kd.ebg.aqap.common.framework.bank.meta;

import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Resources;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

public abstract class BankMetaDataInfo {


    /**
     * Connection defaults are an empty host and port, protocol "http", timeout 3 and charset
     * "GBK". The fields are public, so code can change them directly as well as through the
     * setters.
     */
    public String host = "";
    public String port = "";
    public String protocol = "http";
    public int timeout = 3;
    public String charset = "GBK";

    public String bankShortName;
    public String bankName;
    public String bankVersionID;
    public String bankVersionName;
    public String description;
    public List<String> keyNames;

    public int concurrentCount;/*how much this type of bank has data query tasks can be processed at the same time*/

    public int sortNum;//银行排序id


    /*最大并发数是否只读 */
    public boolean isConcurrentCountReadonly = false;
    /**
     * The protocol starts read-only while the concurrent count starts editable. The one-argument
     * setExchangeProtocol also forces the protocol flag back to true.
     */
    public boolean isProtocolReadonly = true;


    /*增加自定义属性描述(前置机的ip、地址等)*/
    String ipName = ResManager.loadKDString("前置机IP地址", "BankMetaDataInfo_0", "ebg-aqap-common", new Object[0]);
    String ipDesc = ResManager.loadKDString("安装银行前置机软件的服务器IP", "BankMetaDataInfo_1", "ebg-aqap-common", new Object[0]);
    String portName = ResManager.loadKDString("端口号", "BankMetaDataInfo_2", "ebg-aqap-common", new Object[0]);
    String portDesc = ResManager.loadKDString("银行前置机启动的监听端口号", "BankMetaDataInfo_3", "ebg-aqap-common", new Object[0]);
    String exProtocolName = ResManager.loadKDString("通讯协议", "BankMetaDataInfo_4", "ebg-aqap-common", new Object[0]);
    /**
     * Each label exists twice: as a String resolved through ResManager when the instance is
     * created, and as a MultiLangEnumBridge holding the same default text, resource key and
     * project. The two forms are set separately, so they can end up holding different labels.
     */
    MultiLangEnumBridge mlIpName = new MultiLangEnumBridge("前置机IP地址","BankMetaDataInfo_0", "ebg-aqap-common");
    MultiLangEnumBridge mlIpDesc = new MultiLangEnumBridge("安装银行前置机软件的服务器IP","BankMetaDataInfo_1", "ebg-aqap-common");
    MultiLangEnumBridge mlPortName = new MultiLangEnumBridge("端口号","BankMetaDataInfo_2", "ebg-aqap-common");
    MultiLangEnumBridge mlPortDesc = new MultiLangEnumBridge("银行前置机启动的监听端口号","BankMetaDataInfo_3", "ebg-aqap-common");
    MultiLangEnumBridge mlExProtocolName = new MultiLangEnumBridge( "通讯协议","BankMetaDataInfo_4", "ebg-aqap-common");

    /**
     * Empty by default. Unlike the other labels, the protocol description has no resource key and
     * no multilingual counterpart.
     */
    String exProtocolDesc = ""; //通讯协议描述

    public boolean isConcurrentCountReadonly() {
        return isConcurrentCountReadonly;
    }

    public MultiLangEnumBridge getMlIpName() {
        return mlIpName;
    }

    public void setMlIpName(MultiLangEnumBridge mlIpName) {
        this.mlIpName = mlIpName;
    }

    public MultiLangEnumBridge getMlIpDesc() {
        return mlIpDesc;
    }

    public void setMlIpDesc(MultiLangEnumBridge mlIpDesc) {
        this.mlIpDesc = mlIpDesc;
    }

    public MultiLangEnumBridge getMlPortName() {
        return mlPortName;
    }

    public void setMlPortName(MultiLangEnumBridge mlPortName) {
        this.mlPortName = mlPortName;
    }

    public MultiLangEnumBridge getMlPortDesc() {
        return mlPortDesc;
    }

    public void setMlPortDesc(MultiLangEnumBridge mlPortDesc) {
        this.mlPortDesc = mlPortDesc;
    }

    public MultiLangEnumBridge getMlExProtocolName() {
        return mlExProtocolName;
    }

    public void setMlExProtocolName(MultiLangEnumBridge mlExProtocolName) {
        this.mlExProtocolName = mlExProtocolName;
    }

    public String getIpName() {
        return ipName;
    }

    public void setIpName(String ipName) {
        this.ipName = ipName;
    }

    public String getIpDesc() {
        return ipDesc;
    }

    public void setIpDesc(String ipDesc) {
        this.ipDesc = ipDesc;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getPortDesc() {
        return portDesc;
    }

    public void setPortDesc(String portDesc) {
        this.portDesc = portDesc;
    }

    public String getExProtocolName() {
        return exProtocolName;
    }

    public void setExProtocolName(String exProtocolName) {
        this.exProtocolName = exProtocolName;
    }

    public String getExProtocolDesc() {
        return exProtocolDesc;
    }

    public void setExProtocolDesc(String exProtocolDesc) {
        this.exProtocolDesc = exProtocolDesc;
    }

    /**
     * Builder is an inner, non-static class, so the builder returned here is bound to this
     * instance and its build() writes into it.
     */
    public Builder builder() {
        return new Builder();
    }

    /**
     * Subclasses implement both initializers. This class never calls them itself, so when they run
     * depends on the caller.
     */
    public abstract void baseConfigInit();

    public abstract void metaDataInit();



    /**
     * The builder starts from its own default labels, not from the enclosing instance's current
     * values. So calling build() after setting only exProtocolName resets the IP and port labels
     * to their defaults and undoes any earlier setIpName or setMlIpName call.
     */
    public class Builder {

        String ipName = ResManager.loadKDString("前置机IP地址", "BankMetaDataInfo_0", "ebg-aqap-common", new Object[0]);
        String ipDesc = ResManager.loadKDString("安装银行前置机软件的服务器IP", "BankMetaDataInfo_1", "ebg-aqap-common", new Object[0]);
        String portName = ResManager.loadKDString("端口号", "BankMetaDataInfo_2", "ebg-aqap-common", new Object[0]);
        String portDesc = ResManager.loadKDString("银行前置机启动的监听端口号", "BankMetaDataInfo_3", "ebg-aqap-common", new Object[0]);
        String exProtocolName = ResManager.loadKDString("通讯协议", "BankMetaDataInfo_4", "ebg-aqap-common", new Object[0]);

        MultiLangEnumBridge mlIpName = new MultiLangEnumBridge("前置机IP地址","BankMetaDataInfo_0", "ebg-aqap-common");
        MultiLangEnumBridge mlIpDesc = new MultiLangEnumBridge("安装银行前置机软件的服务器IP","BankMetaDataInfo_1", "ebg-aqap-common");
        MultiLangEnumBridge mlPortName = new MultiLangEnumBridge("端口号","BankMetaDataInfo_2", "ebg-aqap-common");
        MultiLangEnumBridge mlPortDesc = new MultiLangEnumBridge("银行前置机启动的监听端口号","BankMetaDataInfo_3", "ebg-aqap-common");
        MultiLangEnumBridge mlExProtocolName = new MultiLangEnumBridge( "通讯协议","BankMetaDataInfo_4", "ebg-aqap-common");

        String exProtocolDesc = "";

        @SdkDeprecated
        public Builder ipName(String ipName) {
            this.ipName = ipName;
            return this;
        }

        /**
         * The String and MultiLangEnumBridge overloads write different fields: ipName(String)
         * changes only the plain label and ipName(bridge) only the multilingual one. The same
         * split holds for every other label method.
         */
        @SdkDeprecated
        public Builder ipName(MultiLangEnumBridge ipName) {
            this.mlIpName = ipName;
            return this;
        }

        @SdkDeprecated
        public Builder ipDesc(String ipDesc) {
            this.ipDesc = ipDesc;
            return this;
        }

        @SdkDeprecated
        public Builder ipDesc(MultiLangEnumBridge ipDesc) {
            this.mlIpDesc = ipDesc;
            return this;
        }

        @SdkDeprecated
        public Builder portName(String portName) {
            this.portName = portName;
            return this;
        }

        @SdkDeprecated
        public Builder portName(MultiLangEnumBridge portName) {
            this.mlPortName = portName;
            return this;
        }

        @SdkDeprecated
        public Builder portDesc(String portDesc) {
            this.portDesc = portDesc;
            return this;
        }

        @SdkDeprecated
        public Builder portDesc(MultiLangEnumBridge portDesc) {
            this.mlPortDesc = portDesc;
            return this;
        }

        public Builder exProtocolName(String exProtocolName) {
            this.exProtocolName = exProtocolName;
            return this;
        }

        public Builder exProtocolName(MultiLangEnumBridge exProtocolName) {
            this.mlExProtocolName = exProtocolName;
            return this;
        }

        public Builder exProtocolDesc(String exProtocolDesc) {
            this.exProtocolDesc = exProtocolDesc;
            return this;
        }

        /**
         * Copies all eleven builder values onto the enclosing instance through its setters. It
         * returns nothing, so it ends the call chain.
         */
        public void build() {

            setIpName(this.ipName);
            setIpDesc(this.ipDesc);
            setPortName(this.portName);
            setPortDesc(this.portDesc);
            setExProtocolName(this.exProtocolName);

            setMlIpName(this.mlIpName);
            setMlIpDesc(this.mlIpDesc);
            setMlPortName(this.mlPortName);
            setMlPortDesc(this.mlPortDesc);
            setMlExProtocolName(this.mlExProtocolName);
            setExProtocolDesc(this.exProtocolDesc);

        }


    }

    /**
     * Reads the named classpath resource as UTF-8 JSON whose top-level values are objects, one per
     * extra bank version; the top-level keys themselves are ignored. From each object it copies
     * bankShortName, bankName, bankVersionID, bankVersionName and description, splits keyNames on
     * commas, and fixes concurrentCount at 1.
     */
    public List<BankVersionMetaInfo> initBankVersionMetaExtInfo(String fileName) {

        List<BankVersionMetaInfo> metaInfos = new ArrayList<>(16);
        try {
            // Guava's getResource throws IllegalArgumentException when the resource is absent, and
            // the catch below then returns the empty list.
            URL url = Resources.getResource(fileName);
            String content = Resources.toString(url, StandardCharsets.UTF_8);
            JSONObject jsonObject = JSONObject.parseObject(content);

            for (String key : jsonObject.keySet()) {

                JSONObject bankInfo = jsonObject.getJSONObject(key);
                // If an entry has no keyNames, getString returns null and getList throws a
                // NullPointerException. The loop stops there and only the entries already added
                // are returned.
                BankVersionMetaInfo metaInfo = BankVersionMetaInfo.builder()
                        .bankShortName(bankInfo.getString("bankShortName"))
                        .bankName(bankInfo.getString("bankName"))
                        .bankVersionID(bankInfo.getString("bankVersionID"))
                        .bankVersionName(bankInfo.getString("bankVersionName"))
                        .description(bankInfo.getString("description"))
                        .keyNames(getList(bankInfo.getString("keyNames")))
                        .concurrentCount(1).build();
                metaInfos.add(metaInfo);
            }

        } catch (Exception ignored) {
            // 资源加载或解析失败时返回已读取的部分
        }
        return metaInfos;
    }

    /**
     * String.split drops trailing empty parts and trims nothing: "a,b," gives [a, b], "a, b" gives
     * [a, " b"], and an empty string gives one empty element. Arrays.asList returns a fixed-size
     * list, so adding to the result later throws UnsupportedOperationException.
     */
    public List<String> getList(String keyNames) {
        String[] parts = keyNames.split(",");
        return Arrays.asList(parts);
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Only a positive port is stored, as its decimal string. Zero or a negative value leaves the
     * previous port: setPort(8080) gives "8080", while setPort(0) on a new instance keeps "".
     */
    public void setPort(int port) {
        if (port > 0) {
            this.port = String.valueOf(port);
        }
    }

    public void setExchangeProtocol(String protocol) {
        this.protocol = protocol;
        this.isProtocolReadonly = true;
    }

    /**
     * Lets the caller choose the read-only flag. setProtocol below changes only the protocol and
     * leaves the flag as it was.
     */
    public void setExchangeProtocol(String protocol, boolean readOnly) {
        this.protocol = protocol;
        this.isProtocolReadonly = readOnly;
    }

    /**
     * setTimeOut and setTimeout write the same field, as do setCharSet and setCharset, so either
     * name may be used.
     */
    public void setTimeOut(int time) {
        this.timeout = time;
    }


    public void setCharSet(String charset) {
        this.charset = charset;
    }


    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    /**
     * This String overload stores any value, including empty or non-numeric text, without the
     * positive check of setPort(int).
     */
    public void setPort(String port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }

    /**
     * The concurrent count is a plain int with no initializer, so it is 0 until a subclass or
     * caller sets it.
     */
    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        this.concurrentCount = concurrentCount;
    }


    /**
     * Returns the same field as isConcurrentCountReadonly(), so the two methods always agree.
     */
    public boolean getConcurrentCountReadonlyInf() {
        return this.isConcurrentCountReadonly;
    }


    public void setConcurrentCountReadonly(boolean isreadonly) {
        this.isConcurrentCountReadonly = isreadonly;
    }


    public boolean isProtocolReadonly() {
        return isProtocolReadonly;
    }

    public void setProtocolReadonly(boolean protocolReadonly) {
        isProtocolReadonly = protocolReadonly;
    }


    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

}
