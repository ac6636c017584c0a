/*
 * Serializable JPA mapped superclass that gives persistent models four free-text reserved fields
 * and two JSON-in-a-string maps, one for business keys and one for system keys. setBiz and setSys
 * parse the current JSON, add one key and write the whole text back; getBiz and getSys parse it
 * again on every read; delSys removes a system key. All getters return a single space for an empty
 * value, so a get followed by a set of the same field stores " " where null was.
 */
package kd.ebg.aqap.common.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import kd.bos.util.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 持久态数据模型的基类，提供预留字段以便前后兼容
 */
@MappedSuperclass
public class ExtentableModel implements Serializable {
    private String reversed1;
    private String reversed2;
    private String reversed3;
    private String reversed4;

    // 业务相关的Json
    private String reversedBizField;
    // 系统相关的Json
    private String reversedSysField;

    /**
     * @see ExtentableModel#setSys(String, String)
     */
    @SdkDeprecated
    public void setBiz(String key, String value) {
        // A blank (not only empty) business JSON starts a fresh object; otherwise the existing
        // keys are kept and the given one is replaced, so setBiz("b","2") on {"a":"1"} leaves both
        // a and b.
        JSONObject obj;
        if (StringUtils.isBlank(this.reversedBizField)) {
            obj = new JSONObject();
        } else {
            obj = JSONObject.parseObject(this.reversedBizField);
        }
        obj.put(key, value);
        this.reversedBizField = obj.toString();
    }

    /**
     * @see ExtentableModel#getSys(String)
     * 业务字段尽量放在具体的集成外层业务表
     */
    @SdkDeprecated
    public String getBiz(String key) {
        // Blank business JSON gives a single space, whereas a missing key or empty value gives "".
        if (StringUtils.isBlank(this.reversedBizField)) {
            return " ";
        } else {
            JSONObject obj = JSONObject.parseObject(this.reversedBizField);
            return StringUtils.isEmpty(obj.getString(key)) ? "" : obj.getString(key);
        }
    }

    /**
     * @see ExtentableModel#setBiz(String, String)
     */
    @SdkDeprecated
    public void setSys(String key, String value) {
        // Same read-modify-write as setBiz but on the system JSON; a key set here is invisible to
        // getBiz.
        JSONObject obj;
        if (StringUtils.isBlank(this.reversedSysField)) {
            obj = new JSONObject();
        } else {
            obj = JSONObject.parseObject(this.reversedSysField);
        }
        obj.put(key, value);
        this.reversedSysField = obj.toString();
    }

    /**
     * @see ExtentableModel#getBiz(String)
     * 系统字段请一定用SDK提供的预留字段能力字段
     */
    @SdkDeprecated
    public String getSys(String key) {
        // Same lookup rules as getBiz: " " for blank system JSON and "" for a missing or empty
        // key.
        if (StringUtils.isBlank(this.reversedSysField)) {
            return " ";
        } else {
            JSONObject obj = JSONObject.parseObject(this.reversedSysField);
            return StringUtils.isEmpty(obj.getString(key)) ? "" : obj.getString(key);
        }
    }

    @SdkDeprecated
    public void delSys(String key) {
        // A blank key or a blank system JSON leaves the field untouched. Removing a key that is
        // not present still rewrites the text through toString.
        if (!StringUtils.isBlank(key) && !StringUtils.isBlank(this.reversedSysField)) {
            JSONObject obj = JSONObject.parseObject(this.reversedSysField);
            obj.remove(key);
            this.reversedSysField = obj.toString();
        }
    }

    @SdkDeprecated
    public String getReversed1() {
        // An empty value reads as a single space; the same rule holds for the other three reserved
        // getters and for both JSON-field getters below.
        if (StringUtils.isEmpty(reversed1)) {
            return " ";
        } else {
            return reversed1;
        }
    }

    @SdkDeprecated
    public void setReversed1(String reversed1) {
        this.reversed1 =  reversed1;
    }

    @SdkDeprecated
    public String getReversed2() {
        if (StringUtils.isEmpty(reversed2)) {
            return " ";
        } else {
            return reversed2;
        }
    }

    @SdkDeprecated
    public void setReversed2(String reversed2) {
        this.reversed2 = reversed2;
    }

    @SdkDeprecated
    public String getReversed3() {
        if (StringUtils.isEmpty(reversed3)) {
            return " ";
        } else {
            return reversed3;
        }
    }

    @SdkDeprecated
    public void setReversed3(String reversed3) {
        this.reversed3 = reversed3;
    }

    @SdkDeprecated
    public String getReversed4() {
        if (StringUtils.isEmpty(reversed4)) {
            return " ";
        } else {
            return reversed4;
        }
    }

    @SdkDeprecated
    public void setReversed4(String reversed4) {
        this.reversed4 = reversed4;
    }

    @SdkDeprecated
    public String getReversedBizField() {
        // Returns the raw business JSON text, not a parsed map; passing text to
        // setReversedBizField replaces every business key at once.
        if (StringUtils.isEmpty(reversedBizField)) {
            return " ";
        } else {
            return reversedBizField;
        }
    }

    @SdkDeprecated
    public void setReversedBizField(String reversedBizField) {
        this.reversedBizField = reversedBizField;
    }

    @SdkDeprecated
    public String getReversedSysField() {
        if (StringUtils.isEmpty(reversedSysField)) {
            return " ";
        } else {
            return reversedSysField;
        }
    }

    /**
     * Replaces the whole system JSON; later setSys, getSys and delSys calls parse whatever text is
     * put here.
     */
    @SdkDeprecated
    public void setReversedSysField(String reversedSysField) {
        this.reversedSysField = reversedSysField;
    }
}
